/*
 * Renders the handouts bottom sheet body. It shows a loading indicator while loading; otherwise it
 * shows a header, a divider and up to three optional sections: the main handout, a scrollable
 * handout list and the daily practice paper. Each row click handler gets the same openDialog and
 * confirmClicked pair. The confirm dialog at the end reads that pair to decide whether to show.
 * The dialog object supplies both the data (handoutDetails, hasHandouts) and the row, list and
 * dialog composables.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsUiState
import kotlin.jvm.internal.Ref

/**
 * confirmClicked is a plain Ref.ObjectRef, not Compose state. Writing to it does not cause
 * recomposition by itself; only openDialog changes do.
 */
internal class BottomSheetContent1(
    private val uiState: HandoutsUiState,
    private val dialog: HandoutsLandscapeDialog,
    private val openDialog: MutableState<Boolean>,
    private val confirmClicked: Ref.ObjectRef<(() -> Unit)?>,
    private val handoutsList: List<HandoutItem>
) {
  @Composable
  operator fun invoke() {
    val state = uiState
    // The indicator needs both Loading and isLoading true. A Loading state with isLoading false
    // falls through and draws the content.
    if (state is HandoutsUiState.Loading && state.isLoading) {
      dialog.HalfScreenLoading()
    } else {
      Column {
        // Remembered so the same interaction source survives recompositions of the header layout.
        val interactionSource = remember { MutableInteractionSource() }
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
          BottomSheetConstraintLayout2(this, interactionSource, dialog)()
        }
        Divider(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp),
            color = colorResource(R.color.handouts_divider_dark),
            thickness = 1.dp
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Each section appears only when its data exists. The !! at the following HandoutRow call
        // depends on this check.
        if (dialog.handoutDetails.mainHandout != null) {
          ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            BottomSheetConstraintLayout4(this)()
          }
          Spacer(modifier = Modifier.height(4.dp))
          val mainHandout = dialog.handoutDetails.mainHandout
          dialog.HandoutRow(mainHandout!!, false, MainHandoutClick(confirmClicked, openDialog, dialog))
          Spacer(modifier = Modifier.height(14.dp))
        }
        if (dialog.hasHandouts) {
          ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            BottomSheetConstraintLayout6(this)()
          }
          Spacer(modifier = Modifier.height(4.dp))
          // weight with fill = false caps the list at the remaining height without stretching a
          // short list. A long list scrolls, and the daily practice paper section below stays
          // visible.
          Column(
              modifier = Modifier
                  .verticalScroll(rememberScrollState())
                  .weight(1.0f, fill = false)
          ) {
            dialog.HandoutsItems(handoutsList, HandoutsListClick(confirmClicked, openDialog, dialog))
          }
        }
        if (dialog.handoutDetails.dailyPracticePaper != null) {
          ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            BottomSheetConstraintLayout8(this)()
          }
          Spacer(modifier = Modifier.height(4.dp))
          val dailyPracticePaper = dialog.handoutDetails.dailyPracticePaper
          dialog.HandoutRow(dailyPracticePaper!!, true, DailyPracticePaperClick(confirmClicked, openDialog, dialog))
          Spacer(modifier = Modifier.height(14.dp))
        }
        // The dialog shows only when openDialog is true and a pending action is stored. In every
        // other case the action is cleared. For example, if openDialog is false while an action is
        // stored, this composition discards it, so it cannot resurface later.
        if (openDialog.value && confirmClicked.element != null) {
          // Without a key, one DialogVisibilityChange is created and reused for as long as this
          // composable stays in the composition.
          val onDialogStateChange = remember { DialogVisibilityChange(openDialog) }
          dialog.CustomAlertDialog(onDialogStateChange, confirmClicked.element!!)
        } else {
          confirmClicked.element = null
        }
      }
    }
  }
}

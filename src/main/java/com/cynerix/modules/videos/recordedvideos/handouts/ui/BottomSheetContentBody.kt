/*
 * Renders the handouts bottom sheet body. While loading it shows a half-screen loader. Otherwise
 * it shows a column capped in height, holding a title row with a close icon, then optional
 * sections for class notes, a scrolling handouts list and the daily practice paper, chosen by the
 * dialog's view model and its hasHandouts flag. A click on an item does not act at once: it sets
 * openDialog to true and stores the pending view-model call in confirmClicked. The end of the
 * column then passes that call to the dialog's custom alert while both are set, and clears it
 * otherwise.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsUiState
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsUiState.Loading
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import kotlin.jvm.internal.Ref

/**
 * Holds what one sheet render needs. openDialog and confirmClicked are shared by every item
 * callback and the alert block at the end, so they must come from the caller rather than being
 * created here.
 */
internal class BottomSheetContentBody(
    private val dialog: HandoutsDialog,
    private val uiState: HandoutsUiState,
    private val openDialog: MutableState<Boolean>,
    private val handoutsList: List<HandoutItem>,
    private val confirmClicked: Ref.ObjectRef<() -> Unit>,
) {

    @Composable
    operator fun invoke() {
        // Handle loading state
        if (uiState is Loading && uiState.isLoading) {
            // Both checks must pass: a Loading state whose isLoading is false falls through and
            // draws the normal content.
            dialog.invokeHalfScreenLoading()
        } else {
            // The sheet grows with its content up to 500dp. Past that, the weighted handouts
            // column below absorbs the shortfall.
            Column(modifier = Modifier.heightIn(min = 0.dp, max = 500.dp)) {
                // A single remembered source is used by the close icon with indication = null, so
                // tapping it shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }

                // Header with title and close icon
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    val (title, close) = createRefs()

                    Text(
                        text = stringResource(R.string.class_sm),
                        modifier = Modifier
                            .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                            .constrainAs(title) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                // Ending the title at the close icon's start, together with
                                // fillToConstraints, keeps a long title from running under the
                                // icon.
                                end.linkTo(close.start)
                                width = Dimension.fillToConstraints
                            },
                        style = TextStyle(
                            color = colorResource(R.color.adda_black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_cross),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 24.dp)
                            .constrainAs(close) {
                                end.linkTo(parent.end)
                                // Linking both top and bottom to the title centres the 20dp icon
                                // vertically on the title text, padding included.
                                top.linkTo(title.top)
                                bottom.linkTo(title.bottom)
                            }
                            .width(20.dp)
                            .height(20.dp)
                            .clickable(interactionSource = interactionSource, indication = null) {
                                dialog.dismiss()
                            },
                    )
                }

                Divider(
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp),
                    color = colorResource(R.color.handouts_divider_dark),
                    thickness = 1.dp,
                )
                Spacer(modifier = Modifier.height(4.dp))

                // Class Notes Item
                if (dialog.getViewModelOf().classNotes() != null) {
                    Text(
                        text = stringResource(R.string.class_notes),
                        modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 16.dp),
                        style = TextStyle(
                            color = colorResource(R.color.caption),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The class-notes and practice-paper items differ only in this flag, their
                    // section title and the value they receive.
                    dialog.invokePdfItem(
                        dialog.getViewModelOf().classNotes()!!,
                        false,
                        {
                            // The inner lambda captures the outer callback's it. The item clicked
                            // is therefore remembered and handed to moveToContentFolder only when
                            // the alert confirms.
                            openDialog.value = true
                            confirmClicked.element = {
                                dialog.getViewModelOf().moveToContentFolder(it)
                            }
                        },
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                }

                // Handouts Section
                if (dialog.hasHandouts) {
                    Text(
                        text = stringResource(R.string.handouts),
                        modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 16.dp),
                        style = TextStyle(
                            color = colorResource(R.color.caption),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                    Spacer(modifier = Modifier.height(4.dp))

                    // Scrolls on its own while leaving room for the sections below
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .weight(1.0f, fill = false)
                    ) {
                        // Handout clicks queue viewDoc instead of moveToContentFolder. Otherwise
                        // they follow the same open-then-store pattern.
                        dialog.invokeHandoutsItems(
                            handoutsList,
                            {
                                openDialog.value = true
                                // confirmClicked is a plain Ref, not observable state. It is read
                                // only because the write to openDialog in the same handler
                                // triggers recomposition, so both writes must stay together.
                                confirmClicked.element = {
                                    dialog.getViewModelOf().viewDoc(it)
                                }
                            },
                        )
                    }
                    // With fill = false the weighted column can end shorter than its share when
                    // the list is short, so this spacer sits right after the last handout.
                    Spacer(Modifier.height(24.dp))
                }

                // Practice Papers Item
                if (dialog.getViewModelOf().dailyPracticePaper() != null) {
                    Text(
                        text = stringResource(R.string.daily_practice_paper),
                        modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 16.dp),
                        style = TextStyle(
                            color = colorResource(R.color.caption),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    dialog.invokePdfItem(
                        dialog.getViewModelOf().dailyPracticePaper()!!,
                        true,
                        {
                            openDialog.value = true
                            confirmClicked.element = {
                                dialog.getViewModelOf().moveToContentFolder(it)
                            }
                        },
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                }

                if (openDialog.value && confirmClicked.element != null) {
                    // The remembered lambda keeps one instance across recompositions. When the
                    // alert reports false, openDialog closes and the next pass reaches the else
                    // branch.
                    val onDismiss: (Boolean) -> Unit = remember { { isOpen: Boolean -> openDialog.value = isOpen } }
                    dialog.invokeCustomAlertDialog(
                        onDismiss,
                        confirmClicked.element!!,
                    )
                } else {
                    // Runs on every recomposition where no alert is showing. A stale action from
                    // an earlier click therefore cannot be shown again when openDialog is next
                    // set.
                    confirmClicked.element = null
                }
            }
        }
    }
}

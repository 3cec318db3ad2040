/*
 * Builds a bottom sheet that lists class notes: a loading indicator while the state reports
 * loading, otherwise a title, a divider and a scrollable attachment list. Picking an item writes
 * the chosen attachment and an open flag into the shared mItem and openDialog states through
 * ItemUpdateAction. Reading openDialog here makes the sheet recompose and show CustomAlertDialog
 * for that item, and the dialog writes the flag back through DialogOpenAction.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.Attachment

internal class BottomSheetContentLayout(private val uiState: AttachmentItems,
                                        private val handout: AttachmentHandout,
                                        private val openDialog: MutableState<Boolean>,
                                        private val mItem: MutableState<Attachment?>,
                                        private val handoutsList: List<Attachment>) {

    @Composable
    fun composeContent() {
        // Both conditions are needed: a Loading state whose isLoading is false falls through and
        // draws the list.
        if (uiState is AttachmentItems.Loading && uiState.isLoading) {
            AttachmentHandout.showLoading(handout)

        } else {
            // Caps the whole sheet at 350dp; shorter content keeps its natural height.
            Column(modifier = Modifier.heightIn(0.dp, 350.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = stringResource(id = R.string.class_notes), modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 16.dp), style = TextStyle(color = colorResource(id = R.color.adda_black), fontSize = 16.sp, fontWeight = FontWeight.Normal))
                Divider(modifier = Modifier.padding(start = 24.dp, end = 24.dp), color = colorResource(id = R.color.handouts_divider_dark), thickness = 1.dp)
                Spacer(modifier = Modifier.size(4.dp))

                // A weight with fill set to false gives the list only the height left under the
                // 350dp cap and lets it scroll past that, without stretching it when it is short.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1.0f, false)) {


                    // Remembered without keys, so the first mItem and openDialog objects stay in
                    // use for as long as this composition lives.
                    val onItemClick1 = remember { ItemUpdateAction(mItem, openDialog) }
                    AttachmentHandout.HandoutList(handout, handoutsList, onItemClick1)

                }

                Spacer(modifier = Modifier.size(24.dp))


                if (openDialog.value) {
                    // May be null if no item was stored; it is passed to the dialog unchanged.
                    val item = mItem.value


                    val setDialogOpen = remember { DialogOpenAction(openDialog) }

                    AttachmentHandout.CustomAlertDialog(handout, item, setDialogOpen)

                }
            }
        }

    }


}

/*
 * Draws the attachment bottom sheet. While uiState is a loading state that reports loading, it
 * shows a half-screen loader. Otherwise it shows a title, a divider and a scrollable item list,
 * all capped at 350dp. The list gets UpdateItemStateLambda as its callback, which writes the
 * chosen attachment and the dialog flag into shared MutableStates. When that flag is true, the
 * alert dialog is drawn for the stored item, with SetDialogOpenLambda to change the flag.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.Attachment

internal class BottomSheetContentLambda(
    private val uiState: AttachmentItems,
    private val flutter: AttachmentHandoutFlutter,
    private val openDialog: MutableState<Boolean>,
    private val mItem: MutableState<Attachment?>,
    private val handoutsList: List<Attachment>
) {
    @Composable
    operator fun invoke() {
        // Both checks are needed: a Loading state whose isLoading() is false falls through to the
        // list.
        if (uiState is AttachmentItems.Loading && uiState.isLoading()) {
            flutter.invokeHalfScreenLoading()
        } else {
            Column(modifier = Modifier.heightIn(min = 0.dp, max = 350.dp)) {
                Text(
                    text = stringResource(R.string.class_notes),
                    modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 16.dp),
                    style = TextStyle(
                        color = colorResource(R.color.adda_black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.b.a()
                    )
                )
                Divider(
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp),
                    color = colorResource(R.color.handouts_divider_dark),
                    thickness = 1.dp
                )
                Spacer(modifier = Modifier.height(4.dp))
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(1f, fill = false)
                ) {
                    // Keyless remember keeps the first lambda, so it keeps writing to the mItem
                    // and openDialog objects passed on the first composition.
                    val updateItemState = remember {
                        UpdateItemStateLambda(mItem, openDialog)
                    }
                    flutter.invokeHandoutsItems(handoutsList, updateItemState)
                }
                Spacer(modifier = Modifier.height(24.dp))
                // Reading openDialog.value here means any write by either lambda recomposes this
                // block.
                if (openDialog.value) {
                    val item = mItem.value
                    val dialogState =
                        remember { SetDialogOpenLambda(openDialog) }
                    flutter.invokeCustomAlertDialog(item, dialogState)
                }
            }
        }
    }
}

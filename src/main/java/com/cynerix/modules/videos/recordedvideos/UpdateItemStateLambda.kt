/*
 * Item callback that stores the chosen attachment and the dialog flag in the two shared states
 * that BottomSheetContentLambda reads to decide whether to show its dialog.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.runtime.MutableState
import com.cynerix.modules.videos.pojos.Attachment

internal class UpdateItemStateLambda(
    private val mItem: MutableState<Attachment?>,
    private val openDialog: MutableState<Boolean>
) : (Attachment, Boolean) -> Unit {
    override fun invoke(
        item: Attachment,
        showDialog: Boolean
    ) {
        mItem.value = item
        openDialog.value = showDialog
    }
}

/*
 * Defers a handout deletion: invoking it stores the deletion work in the shared confirmClicked
 * reference and sets openDialog to true. Nothing is removed until that stored lambda is called.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import kotlin.jvm.internal.Ref

private class DeleteRequestedHandler(
    private val confirmClicked: Ref.ObjectRef<() -> Unit>,
    private val openDialog: MutableState<Boolean>,
    private val dialog: HandoutsLandscapeDialog
) : (HandoutItem) -> Unit {
    override fun invoke(handoutItem: HandoutItem) {
        // Only the text before the first dot is kept: "notes.v2.docx" becomes "notes.pdf", and a
        // name without a dot keeps its whole text plus ".pdf".
        confirmClicked.element = {
            val fileName = "${handoutItem.fileName.split(".")[0]}.pdf"
            FileDownloadManager.getFile(fileName, true).delete()
            HandoutsLandscapeDialog.getViewModel(dialog).updateDownloadStatus(handoutItem.fileName, 0, handoutItem.id)
            SimpleDownloadManager.cancelDownload(handoutItem.id)
            ToastHelper.show(
                dialog.requireContext(),
                dialog.getString(R.string.successfully_post_deleted),
                ToastType.ERROR
            )
        }
        // Set after the action is stored, so anything reading confirmClicked once the dialog shows
        // finds this item's action.
        openDialog.value = true
    }
}

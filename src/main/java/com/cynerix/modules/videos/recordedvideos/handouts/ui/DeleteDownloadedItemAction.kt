/*
 * Deletes the local PDF for a handout item. It then resets the item's download status in the
 * dialog's view model, cancels its download by id and shows a toast. Instances are stored as the
 * pending confirm action and run only when the user confirms.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class DeleteDownloadedItemAction(private val item: HandoutItem, private val dialog: HandoutsDialog) :
    () -> Unit {
    override fun invoke() {
        item.deleteDownloadedItem(dialog);
    }

    fun HandoutItem.deleteDownloadedItem(dialog: HandoutsDialog) {
        // Keeps the text before the first dot, so "notes.v2.docx" becomes "notes.pdf"; a name with
        // no dot keeps its whole text.
        val pdfName = fileName.split(".")[0] + ".pdf"
        with(FileDownloadManager.getFile(pdfName, true)) {
            delete()
            // The labelled receiver selects the HandoutItem's fields, not the file in scope. The
            // status reset, cancel and toast run whatever delete() returned.
            dialog.getViewModelOf().updateDownloadStatus(
                this@deleteDownloadedItem.fileName,
                0,
                this@deleteDownloadedItem.downloadId
            );
            SimpleDownloadManager.cancelDownload(this@deleteDownloadedItem.downloadId)
            ToastHelper.show(
                dialog.requireContext(),
                dialog.getString(R.string.successfully_post_deleted),
                ToastType.ERROR
            )
        }
    }
}

/*
 * Deletes a handout item's local PDF, resets its download status to 0, cancels its download and
 * shows a toast. These steps match DeleteDownloadedItemAction, but without the scoping block.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class DeleteWithFileAction(private val item: HandoutItem, private val dialog: HandoutsDialog) :
    () -> Unit {
    override fun invoke() {
        item.deleteItemWithFile(dialog);
    }

    fun HandoutItem.deleteItemWithFile(dialog: HandoutsDialog) {
        // Takes the part before the first dot, so "lecture.final.pptx" becomes "lecture.pdf".
        val pdfName = fileName.split(".")[0] + ".pdf"
        val file = FileDownloadManager.getFile(pdfName, true)
        // The result of delete() is ignored; the status reset and the cancel run even if no file
        // was removed.
        file.delete()
        dialog.getViewModelOf().updateDownloadStatus(fileName, 0, downloadId);
        SimpleDownloadManager.cancelDownload(this@deleteItemWithFile.downloadId)
        ToastHelper.show(
            dialog.requireContext(),
            dialog.getString(R.string.successfully_post_deleted),
            ToastType.ERROR
        )
    }
}

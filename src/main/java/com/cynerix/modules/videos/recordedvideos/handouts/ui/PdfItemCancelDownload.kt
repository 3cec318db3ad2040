package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * PdfItemCancelDownload — Cancels an active PDF download of a handout item.
 *
 * @param dialog The HandoutsDialog for state updates.
 * @param entity The PDF item being downloaded.
 */
class PdfItemCancelDownload(private val dialog: HandoutsDialog, private val entity: HandoutItem) {
    fun cancelDownload() {
        // Update ViewModel state
        var viewModel = HandoutsDialog.getViewModelOf(dialog)
        // Status is set to 0 first, keeping the current download id.
        viewModel.updateDownloadStatus(entity.fileName, 0, entity.downloadId)

        // Delete partially downloaded file
        var localPath = FileDownloadManager.getFileName(entity.folder, entity.fileName)
        // The delete happens before the system download is cancelled.
        FileDownloadManager.deleteFile(localPath, true)

        // Cancel system download
        SimpleDownloadManager.cancelDownload(entity.downloadId)

        // Remove from tracking
        SimpleDownloadManager.untrackDownload(dialog, entity.downloadId)

        // Show toast
        var cancelMsg = this@PdfItemCancelDownload.dialog.getString(R.string.downloading_cancelled)
        // The cancel toast uses the default type, not an error.
        ToastHelper.show(this@PdfItemCancelDownload.dialog.requireContext(), cancelMsg, ToastType.DEFAULT)
    }
}

/*
 * Starts a handout PDF download after three guards: storage permission on older API levels,
 * network connectivity, and the PDF not yet being on disk. A failed connectivity or existence
 * check shows an error toast and stops; a failed permission check returns without a toast. The
 * enqueue result is then split: a returned id is tracked with the dialog and written to the view
 * model, and an exception shows a generic error toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.os.Build
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * PdfItemStartDownload — Starts the PDF download of a handout item.
 *
 * @param dialog The HandoutsDialog for state updates.
 * @param entity The PDF item to download.
 */
class PdfItemStartDownload(private val dialog: HandoutsDialog, private val entity: HandoutItem) {
    fun startDownload() {
        // Guard 1: Storage permission
        if (Build.VERSION.SDK_INT <= 28) {
            // Only checked on API level 28 or lower; on newer levels this guard is skipped.
            var hasPermission = HandoutsDialog.checkStoragePermission(dialog)
            if (!hasPermission) {
                return
            }
        }

        // Guard 2: Network connectivity
        var connected = Utils.isConnected()
        if (!connected) {
            var networkMsg = this@PdfItemStartDownload.dialog.getString(R.string.internet_is_not_connected)
            ToastHelper.show(this@PdfItemStartDownload.dialog.requireContext(), networkMsg, ToastType.ERROR)
            return
        }

        // Guard 3: Already downloaded check
        var fileName = entity.fileName.split(".")[0] + ".pdf"
        var localFile = FileDownloadManager.getFile(fileName, true)
        var exists = localFile.exists()
        if (exists) {
            var alreadyMsg = this@PdfItemStartDownload.dialog.getString(R.string.already_downloaded)
            ToastHelper.show(this@PdfItemStartDownload.dialog.requireContext(), alreadyMsg, ToastType.ERROR)
            return
        }

        // Enqueue download
        var cleanName = entity.fileName.split(".")[0]
        // The saved name follows the same first-dot rule as the existence check above, so
        // "unit1.final.pdf" is saved as "unit1.pdf" and a later tap finds it.
        var saveName = "$cleanName.pdf"
        var downloadResult = SimpleDownloadManager.enqueueDownload(entity.url, saveName, saveName)

        // Handle result
        var downloadId = downloadResult.getOrNull()
        if (downloadId != null) {
            // Registers the id with the dialog; PdfItemCancelDownload later passes the same pair
            // to untrackDownload.
            SimpleDownloadManager.trackDownload(dialog, downloadId)
            var viewModel = HandoutsDialog.getViewModelOf(dialog)
            // Records status 1 with the new id; cancelling passes 0 with the same id.
            viewModel.updateDownloadStatus(entity.fileName, 1, downloadId)
        }

        var error = downloadResult.exceptionOrNull()
        if (error != null) {
            var errorMsg = this@PdfItemStartDownload.dialog.getString(R.string.something_went_wrong)
            ToastHelper.show(this@PdfItemStartDownload.dialog.requireContext(), errorMsg, ToastType.ERROR)
        }
    }
}

/*
 * Click handler that cancels one handout's download: it zeroes the item's progress in the view
 * model, deletes the partial file, cancels and untracks the download, then shows a toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class CancelDownloadLambda(
    private val handoutsDialog: HandoutsDialogFlutter,
    private val `$mItem`: HandoutItem
) : Function0<Unit> {
    fun cancelDownload() {
        // Progress 0 makes the row show the download icon again the next time it composes.
        handoutsDialog.readViewModel().updateProgress(`$mItem`.id, 0, `$mItem`.downloadId)
        // The extension runs from the first dot: "a.b.pdf" gives ".b.pdf", and a name without a
        // dot gives "".
        val extension = `$mItem`.fileName.let { if (it.contains(".")) it.substring(it.indexOf(".")) else "" }
        val path = FileDownloadManager.getFileName(`$mItem`.folderName, `$mItem`.id, extension)
        FileDownloadManager.deleteFile(path, true)
        SimpleDownloadManager.cancelDownload(`$mItem`.downloadId)
        SimpleDownloadManager.untrackDownload(handoutsDialog, `$mItem`.downloadId)
        ToastHelper.show(
            handoutsDialog.requireContext(),
            handoutsDialog.getString(R.string.downloading_cancelled),
            ToastType.DEFAULT
        )
    }

    override fun invoke() {
        cancelDownload()
    }
}

/*
 * Click handler for the cancel icon shown while a handout is downloading: it sets stored progress
 * back to 0, deletes the partial file, cancels and untracks the download, then shows a toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager

class OnCancelDownloadClick(
    val dialog: HandoutsLandscapeDialog,
    val mItem: HandoutItem
) : () -> kotlin.Unit {
    override fun invoke() {
        // Progress is keyed by item id and passed the same downloadId that is cancelled and
        // untracked below.
        dialog.viewModel.updateDownloadProgress(mItem.id, 0, mItem.downloadId)
        FileDownloadManager.deleteFile(
            FileDownloadManager.getFileName(mItem.directory, mItem.id),
            true
        )
        SimpleDownloadManager.cancelDownload(mItem.downloadId)
        SimpleDownloadManager.untrackDownload(dialog, mItem.downloadId)
        ToastHelper.show(
            dialog.requireContext(),
            dialog.getString(R.string.downloading_cancelled),
            ToastType.DEFAULT
        )
    }

}

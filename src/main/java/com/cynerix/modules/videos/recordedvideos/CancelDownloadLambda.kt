/*
 * Cancel-icon click action for one attachment: it sets the view model's progress for the item's
 * download id to 0, clears the downloading flag for its file name, stops and untracks the
 * download, then shows a toast.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

class CancelDownloadLambda(
    private val fragment: AttachmentHandoutFlutter,
    private val item: Attachment
) : Function0<Unit> {
    override fun invoke() {
        fragment.accessViewModel().updateDownload(0, item.downloadId)

        // The key is built the same way as in OnItemClickLambda, from the channel id, the
        // attachment id as text and the file name.
        FileDownloadManager.setDownloading(FileDownloadManager.getFileName(
            fragment.accessChannelId(),
            item.id.toString(),
            item.fileName
        ), false)

        SimpleDownloadManager.cancelDownload(item.downloadId)

        SimpleDownloadManager.untrackDownload(fragment, item.downloadId)

        ToastHelper.show(
            fragment.requireContext(),
            fragment.getString(R.string.downloading_cancelled),
            ToastType.DEFAULT
        )
    }
}

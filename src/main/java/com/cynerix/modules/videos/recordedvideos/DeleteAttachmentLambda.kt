/*
 * Click action for the delete button. It closes the dialog, then, if an attachment is set, resets
 * its download state to 0, deletes its stored file by a name built from the channel id, attachment
 * id and file type, removes its download and shows a toast. With a null attachment, only the
 * dialog closes.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

internal class DeleteAttachmentLambda(
    private val openDialog: (Boolean) -> Unit,
    private val mItem: Attachment?,
    private val flutter: AttachmentHandoutFlutter
) : () -> Unit {
    override fun invoke() {
        openDialog(false)
        mItem?.let {
            flutter.accessViewModel().updateDownloadState(0, it.url)

            // Delete the downloaded file from storage
            FileDownloadManager.deleteFile(
                FileDownloadManager.getFileName(
                    flutter.accessChannelId(),
                    it.id.toString(),
                    it.fileType
                ), true
            )

            SimpleDownloadManager.removeDownload(it.url)
            ToastHelper.show(
                flutter.requireContext(),
                flutter.getString(R.string.successfully_post_deleted),
                ToastType.ERROR
            )
        }
    }
}

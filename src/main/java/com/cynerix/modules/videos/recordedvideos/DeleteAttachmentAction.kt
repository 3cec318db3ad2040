package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

internal class DeleteAttachmentAction(private val openDialog: (Boolean) -> Unit,
                                      private val item: Attachment?,
                                      private val handout: AttachmentHandout) : () -> Unit {
    override fun invoke() {
        // The dialog closes first, even when item is null and nothing else runs.
        openDialog.invoke(false)

        item?.let {
            val viewModel = AttachmentHandout.viewModelOf(handout)
            // Resets the attachment's download progress to 0 before the file is deleted.
            viewModel.updateProgress(0, it.downloadId)


            val handoutFolder = AttachmentHandout.folderOf(handout)

            with(FileDownloadManager) {
                // The path comes from the handout folder, the attachment id and the file name, as the download wrote it.
                val path = FileDownloadManager.getFileName(handoutFolder, it.id.toString(), it.fileName)
                deleteFile(path, true)
            }
            // Also removes the attachment's download from the download manager.
            SimpleDownloadManager.cancelDownload(it.downloadId)
            ToastHelper.show(handout.requireContext(), handout.getString(R.string.successfully_post_deleted), ToastType.ERROR)

        }

    }
}

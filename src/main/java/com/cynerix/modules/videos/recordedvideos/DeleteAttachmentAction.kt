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
            val adapter = AttachmentHandout.adapterOf(handout)
            // Adds the id at index 0 of the adapter before the file is deleted.
            adapter.insertAt(0, it.id)


            val handoutFolder = AttachmentHandout.folderOf(handout)

            with(FileDownloadManager) {
                // The path comes from the handout folder, the file id and the file name.
                val path = FileDownloadManager.getFileName(handoutFolder, it.fileId.toString(), it.fileName)
                deleteFile(path, true)
            }
            // Also cancels the download registered under this attachment id.
            SimpleDownloadManager.cancelDownload(it.id)
            ToastHelper.show(handout.requireContext(), handout.getString(R.string.successfully_post_deleted), ToastType.ERROR)

        }

    }
}

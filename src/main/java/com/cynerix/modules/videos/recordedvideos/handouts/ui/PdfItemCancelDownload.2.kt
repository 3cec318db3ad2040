/*
 * Cancels a pdf download when the row's cancel icon is clicked. It reports status 0 with the
 * entity's download id to the view model and deletes the file built from the entity's directory
 * and file name. It then cancels the download and shows a toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager

/** Click action of the cancel icon in [pdfItemConstraintLayoutContent]. Cancels an in-progress download. */
internal class PdfItemCancelDownloadFlutter(
    private val flutter: HandoutsDialogFlutter,
    private val entity: HandoutItem,
) : Function0<Unit> {

    private fun cancelDownload() {
        with(flutter) {
            readViewModel()
                .updateDownloadStatus(
                    entity.fileName,
                    0,
                    entity.downloadId,
                )
        }

        FileDownloadManager.deleteFile(
            FileDownloadManager.getFileName(
                entity.directory,
                entity.fileName,
            ),
            true,
        )

        // The entity's id is cancelled and then untracked, which removes the dialog as the tracker
        // registered by trackDownload when the download started.
        SimpleDownloadManager
            .cancelDownload(entity.downloadId)
        SimpleDownloadManager
            .untrackDownload(
                flutter,
                entity.downloadId,
            )

        ToastHelper.show(
            flutter.requireContext(),
            flutter.getString(R.string.downloading_cancelled),
            ToastType.DEFAULT,
        )
    }

    override fun invoke() {
        cancelDownload()
    }
}

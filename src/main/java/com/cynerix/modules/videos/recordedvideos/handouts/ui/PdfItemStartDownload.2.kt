/*
 * Starts a pdf download when the row's download icon is clicked. Three checks must pass first:
 * storage permission on SDK 28 and below, a live connection, and no local copy already present. A
 * failed check ends the click, and the last two also show an error toast. After a successful
 * enqueue, the dialog tracks the new id and the view model gets status 1 with that id.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.os.Build
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import java.io.File
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager

/** Click action of the download icon in [pdfItemConstraintLayoutContent]. Starts a direct pdf-file download. */
internal class PdfItemStartDownloadFlutter(
    private val flutter: HandoutsDialogFlutter,
    private val entity: HandoutItem,
) : Function0<Unit> {

    private fun startDownload() {
        // From SDK 29 on, the permission check is skipped. Below that, a false result returns here
        // without any toast.
        if (Build.VERSION.SDK_INT <= 28 && !with(flutter) {
                flutter.checkStoragePermission()
            }
        ) {
            return
        }
        if (!Utils.isInternetConnected()) {
            with(flutter) {
                ToastHelper.show(
                    flutter.requireContext(),
                    flutter.getString(R.string.internet_is_not_connected),
                    ToastType.ERROR,
                )
            }
            return
        }
        // This uses the same rule as the row's disk check: "notes.v2.pdf" becomes "notes", so both
        // the local file and the two name arguments to enqueueDownload are "notes.pdf".
        val noteNameForParsing =
            entity.fileName
                .split(".")[0]
        val actualNoteName = "$noteNameForParsing.pdf"
        val localFile: File =
            FileDownloadManager.getFile(
                actualNoteName,
                true,
            )
        val isFileDownloaded = localFile.exists()
        if (isFileDownloaded) {
            with(flutter) {
                ToastHelper.show(
                    flutter.requireContext(),
                    flutter.getString(R.string.already_downloaded),
                    ToastType.ERROR,
                )
            }
            return
        }
        val enqueued =
            SimpleDownloadManager.enqueueDownload(
                entity.url,
                "$noteNameForParsing.pdf",
                "$noteNameForParsing.pdf",
            )
        if (enqueued.isSuccess) {
            val downloadId = enqueued.getOrThrow()
            SimpleDownloadManager
                .trackDownload(
                    flutter,
                    downloadId,
                )
            with(flutter) {
                readViewModel()
                    .updateDownloadStatus(
                        entity.fileName,
                        1,
                        downloadId,
                    )
            }
        }
        // A failed enqueue does not touch the view model or the tracking; it only shows the
        // generic error toast.
        enqueued.exceptionOrNull()?.let {
            ToastHelper.show(
                flutter.requireContext(),
                flutter.getString(R.string.something_went_wrong),
                ToastType.ERROR,
            )
        }
    }

    override fun invoke() {
        startDownload()
    }
}

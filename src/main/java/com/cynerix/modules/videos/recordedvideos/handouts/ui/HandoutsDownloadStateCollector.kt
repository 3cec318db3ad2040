/*
 * Turns each download result from the flow into a progress value on the dialog's view model,
 * always keyed by that download's id, and shows toasts on enqueue and on failure. Enqueue writes
 * 1, progress events pass their own value, completion writes 100, and failure writes 0 and removes
 * the file at the download's path.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

class HandoutsDownloadStateCollector(
    private val scope: CoroutineScope,
    private val dialog: HandoutsLandscapeDialog
) : FlowCollector<SimpleDownloadManager.DownloadResult> {

    override suspend fun emit(downloadState: SimpleDownloadManager.DownloadResult) {

        when (downloadState) {
            is SimpleDownloadManager.DownloadResult.Completed -> {
                dialog.accessViewModel().updateDownloadProgress(100, downloadId = downloadState.downloadDetails.id)
            }
            is SimpleDownloadManager.DownloadResult.Progress -> {
                val progress = downloadState.progress
                // A progress event of 0 is skipped, so it never overwrites the 1 written on
                // enqueue with the 0 that otherwise only failure writes.
                if (progress != 0) {
                    dialog.accessViewModel().updateDownloadProgress(downloadState.progress,
                        downloadId = downloadState.downloadDetails.id)
                }
            }
            is SimpleDownloadManager.DownloadResult.Failed -> {
                dialog.accessViewModel().updateDownloadProgress(0,
                    downloadId = downloadState.downloadDetails.id)
                // The failure toast is shown only while the dialog has an activity; the progress
                // reset above runs either way.
                if (dialog.activity != null) {
                    ToastHelper.show(
                        dialog.requireContext(),
                        dialog.getString(R.string.some_error_occurred),
                        ToastType.DEFAULT
                    )
                }
                // Deletes whatever partial file the failed download left at its path; a missing
                // file is simply skipped.
                val file = File(downloadState.downloadDetails.filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
            is SimpleDownloadManager.DownloadResult.Enqueue -> {
                ToastHelper.show(
                    dialog.requireContext(),
                    dialog.getString(R.string.handout_has_been_added),
                    ToastType.DEFAULT
                )
                // Writing 1 rather than 0 tells a just-queued handout apart from a failed one.
                dialog.accessViewModel().updateDownloadProgress(1,
                    downloadId = downloadState.downloadDetails.id)
            }
        }
    }
}

/*
 * Turns each download result into a progress value on the dialog's view model, keyed by the
 * download's id, and shows toasts when a download is enqueued or fails. A queued item is set to 1,
 * a finished one to 100 and a failed one to 0, and a failed download also has its file removed.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

internal class HandoutsStateCollector constructor(
    private val scope: CoroutineScope,
    private val flutter: HandoutsDialogFlutter,
) : FlowCollector<SimpleDownloadManager.DownloadResult> {
    override suspend fun emit(value: SimpleDownloadManager.DownloadResult) {
        when (value) {
            is SimpleDownloadManager.DownloadResult.Completed -> {
                flutter.viewModel.updateDownloadingProgress(100, value.downloadDetails.id)
            }
            is SimpleDownloadManager.DownloadResult.Progress -> {
                // Zero reports are dropped, so an item just enqueued keeps its value of 1 instead
                // of falling to 0, the value that failure uses.
                if (value.progress != 0) {
                    flutter.viewModel.updateDownloadingProgress(
                        value.progress,
                        value.downloadDetails.id
                    )
                }
            }
            is SimpleDownloadManager.DownloadResult.Failed -> {
                flutter.viewModel.updateDownloadingProgress(0, value.downloadDetails.id)
                // The toast needs a context, so it is shown only while the fragment is attached to
                // an activity.
                if (flutter.activity != null)
                    ToastHelper.show(
                        flutter.requireContext(),
                        flutter.getString(R.string.some_error_occurred),
                        ToastType.DEFAULT
                    )
                // Any partly written file at the download path is deleted.
                val file = File(value.downloadDetails.filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
            is SimpleDownloadManager.DownloadResult.Enqueue -> {
                ToastHelper.show(
                    flutter.requireContext(),
                    flutter.getString(R.string.handout_has_been_added),
                    ToastType.DEFAULT
                )
                flutter.viewModel.updateDownloadingProgress(1, value.downloadDetails.id)
            }
        }
    }
}

/*
 * Turns each emitted download result into a progress update on the fragment's view model, keyed by
 * the download's id, plus toasts and file cleanup. Enqueue maps to 1, Completed to 100 and Failed
 * to 0, while Progress passes its own value through. Paused and NotFound change nothing.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadStatusCollectorFlutter<T>(
    private val scope: CoroutineScope,
    private val flutter: AttachmentHandoutFlutter
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each emitted value must be a DownloadResult, or this cast throws ClassCastException.
        val result = value as SimpleDownloadManager.DownloadResult
        when (result) {
            is SimpleDownloadManager.DownloadResult.Completed -> {
                flutter.viewModel.updateProgress(100, result.downloadDetails.id)
            }

            is SimpleDownloadManager.DownloadResult.Enqueue -> {
                ToastHelper.show(
                    flutter.requireContext(),
                    flutter.getString(R.string.handout_has_been_added),
                    ToastType.DEFAULT
                )
                flutter.viewModel.updateProgress(1, result.downloadDetails.id)
            }

            is SimpleDownloadManager.DownloadResult.Failed -> {
                val viewModel = flutter.viewModel
                viewModel.updateProgress(0, result.downloadDetails.id)
                // requireContext throws when the fragment is detached, so the failure toast is
                // shown only while an activity is attached. The progress reset above happens
                // either way.
                if (flutter.activity != null) {
                    ToastHelper.show(
                        flutter.requireContext(),
                        flutter.getString(R.string.some_error_occurred),
                        ToastType.DEFAULT
                    )
                }
                // Removes whatever was written at the download's path; a missing file is left
                // alone.
                val file = File(result.downloadDetails.filePath)
                if (file.exists()) file.delete()
            }

            is SimpleDownloadManager.DownloadResult.Paused -> Unit
            is SimpleDownloadManager.DownloadResult.Progress -> {
                // A report of 0 is ignored, so after enqueueing the stored value stays at 1 until,
                // say, a report of 35 replaces it.
                if (result.progress != 0) {
                    flutter.viewModel.updateProgress(
                        result.progress,
                        result.downloadDetails.id
                    )
                }
            }

            SimpleDownloadManager.DownloadResult.NotFound -> Unit
        }
    }
}

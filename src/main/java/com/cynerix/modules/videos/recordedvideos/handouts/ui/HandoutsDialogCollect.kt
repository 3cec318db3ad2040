/*
 * Turns download status events into progress updates on the dialog's view model and into toasts,
 * collecting only while the owner is at least in minState. repeatOnLifecycle cancels the
 * collection when the owner drops below that state, restarts it when the state is reached again,
 * and suspends until the owner is destroyed. Progress per download id follows a fixed scale: 1 on
 * enqueue, the reported value while running, 100 on completion and 0 on failure. A null status
 * matches no branch and is ignored.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.flow.Flow
import java.io.File

internal suspend fun collectHandouts(
    owner: LifecycleOwner,
    minState: Lifecycle.State,
    downloadingStateFlow: Flow<SimpleDownloadManager.DownloadStatus2?>,
    dialog: HandoutsDialog
) = owner.repeatOnLifecycle(minState) {
    downloadingStateFlow.collect { downloadStatus ->
        when (downloadStatus) {
            is SimpleDownloadManager.DownloadStatus2.Completed -> {
                dialog.recordedVideoListViewModel.updateDownloadProgress(
                    100,
                    downloadStatus.downloadDetails.id
                )
            }
            is SimpleDownloadManager.DownloadStatus2.Progress -> {
                // A zero report is dropped, so a just-enqueued item stays at 1 instead of showing
                // the 0 that marks failure.
                if (downloadStatus.progress != 0) {
                    dialog.recordedVideoListViewModel.updateDownloadProgress(
                        downloadStatus.progress,
                        downloadStatus.downloadDetails.id
                    )
                }
            }
            is SimpleDownloadManager.DownloadStatus2.Failed -> {
                dialog.recordedVideoListViewModel.updateDownloadProgress(
                    0,
                    downloadStatus.downloadDetails.id
                )
                // The toast is skipped while the dialog is detached, because requireContext throws
                // when there is no host.
                if (dialog.activity != null) {
                    ToastHelper.show(
                        dialog.requireContext(),
                        dialog.getString(R.string.some_error_occurred),
                        ToastType.DEFAULT
                    )
                }

                /****
                 * If download failed, progress is reset to 0
                 * and the file of this download is deleted from storage
                 *********/

                val downloadedFile = File(downloadStatus.downloadDetails.filePath)
                if (downloadedFile.exists()) {
                    downloadedFile.delete()
                }
            }
            is SimpleDownloadManager.DownloadStatus2.Enqueue -> {
                ToastHelper.show(
                    dialog.requireContext(),
                    dialog.getString(R.string.handout_has_been_added),
                    ToastType.DEFAULT
                )
                // Setting 1 rather than 0 marks the item as started before any progress arrives.
                dialog.recordedVideoListViewModel.updateDownloadProgress(
                    1,
                    downloadStatus.downloadDetails.id
                )
            }
        }
    }
}

/*
 * Turns each SimpleDownloadManager result into a progress update on the handout's attachment view
 * model, and shows a toast on enqueue and on failure. Completed sets progress to 100, Enqueue sets
 * it to 1, Failed sets it to 0, and Progress passes its own value through. Paused and NotFound
 * change nothing.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastType
import com.cynerix.utils.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

class DownloadStatusCollector<T>(
	private val scope: CoroutineScope,
	private val handout: AttachmentHandout,
) : FlowCollector<T> {
	override suspend fun emit(value: T) {
		val a = value as SimpleDownloadManager.DownloadResult
		if (a is SimpleDownloadManager.DownloadResult.Completed) {
			handout.getAttachmentViewModel().updateProgress(100, a.downloadDetails.id)
		} else {
			val file: File
			if (a is SimpleDownloadManager.DownloadResult.Enqueue) {
				handout.requireContext().showToast(
					handout.getString(R.string.handout_has_been_added),
					ToastType.DEFAULT
				)
				// Enqueue sets progress to 1, which is distinct from the 0 that Failed sets.
				handout.getAttachmentViewModel().updateProgress(1, a.downloadDetails.id)
			} else {
				val toast: String
				if (a is SimpleDownloadManager.DownloadResult.Failed) {
					handout.getAttachmentViewModel().updateProgress(0, a.downloadDetails.id)
					// The toast is shown only while the fragment is attached to an activity,
					// because requireContext throws when it is detached.
					if (handout.activity != null) {
						toast =
							handout.getString(R.string.some_error_occurred)
						handout.requireContext().showToast(toast, ToastType.DEFAULT)
					}
					// Any file left at the recorded path is removed after a failure.
					file = File(a.downloadDetails.path)
					if (file.exists()) {
						file.delete()
					}
				} else {
					if (a is SimpleDownloadManager.DownloadResult.Paused) {
						return
					}
					if (a is SimpleDownloadManager.DownloadResult.Progress) {
						// A progress of 0 is ignored, so it cannot overwrite the 1 set on enqueue.
						if (a.progress != 0) {
							handout.getAttachmentViewModel()
								.updateProgress(a.progress, a.downloadDetails.id)
						}
					} else {
						if (a is SimpleDownloadManager.DownloadResult.NotFound) {
							return
						}
					}
				}
			}
		}
	}
}

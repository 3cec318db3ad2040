/*
 * Receives each emitted set of download ids and registers every non-zero id with
 * SimpleDownloadManager against the handout.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.manager.SimpleDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class DownloadIdCollector<T>(
	private val scope: CoroutineScope,
	private val handout: AttachmentHandout,
) : FlowCollector<T> {
	override suspend fun emit(value: T) {
		val ids: Set<Number> = value as Set<Number>
		for (number in ids) {
			val downloadId = number.toLong()
			// Zero ids are skipped, so a set {0, 42} tracks only 42.
			if (downloadId != 0L) {
				SimpleDownloadManager.trackDownload(handout, downloadId)
			}
		}
	}
}

/*
 * Receives sets of download ids and hands each nonzero id, together with the fragment, to
 * SimpleDownloadManager.trackDownload.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.manager.SimpleDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadIdCollectorFlutter<T>(
    private val scope: CoroutineScope,
    private val flutter: AttachmentHandoutFlutter
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val stateIds = value as Set<Long>
        for (id in stateIds) {
            // Zero is skipped, so a set such as {0, 42} tracks only 42.
            if (id != 0L) {
                SimpleDownloadManager.trackDownload(flutter, id)
            }
        }
    }
}

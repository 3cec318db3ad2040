/*
 * Collects the given flow in the receiving scope and routes every emitted value to a
 * DownloadStatusCollectorFlutter bound to the fragment.
 */
package com.cynerix.modules.videos.recordedvideos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun <T> CoroutineScope.collectDownloadStatuses(
    flutter: AttachmentHandoutFlutter,
    flow: Flow<T>
) {
    flow.collect(DownloadStatusCollectorFlutter<T>(this, flutter))
}

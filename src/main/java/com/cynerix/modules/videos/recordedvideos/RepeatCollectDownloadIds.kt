/*
 * Runs the download-id collection only while the owner's lifecycle is at least minActiveState. It
 * cancels the collection when the lifecycle drops below that state, starts it again when the state
 * returns, and suspends until the lifecycle is destroyed.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun <T> repeatCollectDownloadIds(
    flutter: AttachmentHandoutFlutter,
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<T>
) {
    owner.repeatOnLifecycle(minActiveState) {
        collectDownloadIds(flutter, flow)
    }
}

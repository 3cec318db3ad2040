/*
 * Feeds download results to a HandoutsStateCollector only while the owner is at least
 * minActiveState.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.manager.SimpleDownloadManager
import kotlinx.coroutines.flow.Flow

internal suspend inline fun HandoutsDialogFlutter.collectHandouts(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<SimpleDownloadManager.DownloadResult>
) {
    // Collection is cancelled when the lifecycle falls below that state, and the flow is collected
    // afresh when it returns.
    owner.repeatOnLifecycle(minActiveState) {
        flow.collect(HandoutsStateCollector(this,this@collectHandouts))
    }
}

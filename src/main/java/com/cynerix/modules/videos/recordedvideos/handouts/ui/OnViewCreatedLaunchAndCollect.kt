/*
 * Collects the download flow into a HandoutsDownloadStateCollector only while the owner's
 * lifecycle is at least minActiveState, starting collection again each time that state is reached.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.manager.SimpleDownloadManager
import kotlinx.coroutines.flow.Flow

class OnViewCreatedLaunchAndCollect(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<SimpleDownloadManager.DownloadResult>,
    private val dialog: HandoutsLandscapeDialog
) {


    suspend fun run() {
        // repeatOnLifecycle suspends until the owner is destroyed, so run keeps its caller's
        // coroutine busy until then.
        owner.repeatOnLifecycle(minActiveState) {
            flow.collect(HandoutsDownloadStateCollector(this, dialog = dialog))
        }
    }
}

/*
 * Shows titles from a flow in the container's title view, collecting on the main thread only while
 * the owner is at least minActiveState.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import databinding.VideoSolutionContainerBinding

internal suspend fun collectTitleFlow(owner: LifecycleOwner, minActiveState: Lifecycle.State, flow: Flow<String>, binding: VideoSolutionContainerBinding) {
    // Each restart begins a new collect with a fresh TitleCollector.
    owner.repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            flow.collect(TitleCollector(binding = binding))
        }
    }
}

/*
 * Collects scroll targets on the main thread through a ScrollCollector with no lifecycle gate, so
 * it runs until the flow ends or the caller is cancelled.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import databinding.VideoSolutionContainerBinding

internal suspend fun collectScrollFlow(flow: Flow<Int>, binding: VideoSolutionContainerBinding, fragment: VideoSolutionContainerFragment) {
    withContext(Dispatchers.Main.immediate) {
        flow.collect(ScrollCollector(binding = binding, fragment = fragment))
    }
}

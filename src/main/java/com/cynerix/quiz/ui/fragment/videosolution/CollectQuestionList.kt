/*
 * Feeds each question list the flow emits to ListAdapterCollector, which fills the question
 * RecyclerView or hides it when null or empty, collecting only while the lifecycle is at least
 * minActiveState.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.VideoSolutionContainerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun collectQuestionList(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<List<VideoSolutionContainerViewModel.VideoSolutionUIItem>?>,
    binding: VideoSolutionContainerBinding,
    fragment: VideoSolutionContainerFragment
) {
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        // Views must be touched on the main thread; immediate skips redispatching when already on
        // it.
        withContext(Dispatchers.Main.immediate) {
            flow.collect(ListAdapterCollector(this, binding, fragment))
        }
    }
}

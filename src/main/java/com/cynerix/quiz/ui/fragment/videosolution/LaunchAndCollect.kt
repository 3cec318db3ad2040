/*
 * Ties a nullable list flow to the video-solution container's views while the owner's lifecycle is
 * at least minActiveState, handing each emission to a collector object. Both functions suspend
 * until the lifecycle is destroyed. repeatOnLifecycle cancels collection when the state drops
 * below the minimum and runs a fresh collect when it returns.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import vb.VideoSolutionContainerBinding

suspend fun collectWithListAdapter(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<List<Int>?>,
    binding: VideoSolutionContainerBinding,
    fragment: VideoSolutionContainerFragment

) = owner.repeatOnLifecycle(minActiveState) {
    // Main.immediate keeps view updates on the main thread and skips an extra dispatch when
    // already there.
    withContext(Dispatchers.Main.immediate) {
        // A new ListAdapterCollector is built on each restart, bound to this coroutine's scope.
        flow.collect(ListAdapterCollector(this, binding = binding, fragment = fragment))
    }
}

// Shows or hides the empty-state views depending on the selected filters.
suspend fun collectEmptyState(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<List<Int>?>,
    binding: VideoSolutionContainerBinding,
    fragment: VideoSolutionContainerFragment
) = owner.repeatOnLifecycle(minActiveState) {
    // Same threading rule as above, because ListCollector writes to views directly.
    withContext(Dispatchers.Main.immediate) {
        flow.collect(
            ListCollector(
                this,
                binding = binding,
                fragment = fragment
            )
        )
    }
}

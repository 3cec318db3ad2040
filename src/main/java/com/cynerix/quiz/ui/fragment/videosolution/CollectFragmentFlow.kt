/*
 * Collects a flow for the fragment on the main thread, but only while the owner's lifecycle is at
 * least minActiveState.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

internal suspend fun collectFragmentFlow(owner: LifecycleOwner, minActiveState: Lifecycle.State, flow: Flow<*>, fragment: VideoSolutionContainerFragment) {
    // Dropping below that state cancels collection, and reaching it again starts a fresh collect.
    owner.repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            flow.collectFragmentFlowInner(fragment = fragment)
        }
    }
}

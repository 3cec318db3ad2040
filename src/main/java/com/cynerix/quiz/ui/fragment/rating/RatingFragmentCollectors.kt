/*
 * Two helpers collect a flow only while the owner's lifecycle is at least minActiveState,
 * restarting collection each time it re-enters that state and cancelling it when it drops below.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import viewbinding.RatingBinding

suspend fun <T> collectActions(
    owner: LifecycleOwner, minActiveState: Lifecycle.State,
    flow: Flow<T>, binding: RatingBinding, fragment: RatingFragment
) {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, so the calling coroutine does
    // not return before then.
    owner.repeatOnLifecycle(minActiveState) {
        // The collectors write to views, so they run on the main thread; immediate avoids a
        // re-dispatch when already there.
        withContext(Dispatchers.Main.immediate) {
            flow.collect(ActionCollector(this, binding, fragment))
        }
    }
}

suspend fun <T> collectSuggestionVisibility(
    owner: LifecycleOwner, minActiveState: Lifecycle.State,
    flow: Flow<T>, binding: RatingBinding
) {
    owner.repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            flow.collect(SuggestionVisibilityCollector(this, binding))
        }
    }
}

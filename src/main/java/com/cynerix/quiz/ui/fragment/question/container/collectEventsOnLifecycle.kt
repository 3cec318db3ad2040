/*
 * Collects fragment events only while the owner's lifecycle is at least minActiveState.
 * repeatOnLifecycle starts collecting when that state is reached, cancels when the lifecycle drops
 * below it, restarts on return, and suspends until the lifecycle is destroyed.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import gc.QuestionContainerEvent
import kotlinx.coroutines.flow.Flow
import vb.QuestionContainerBinding

internal suspend fun collectEventsOnLifecycle(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<QuestionContainerEvent>,
    fragment: QuestionContainerFragment,
    binding: QuestionContainerBinding
) {
    owner.repeatOnLifecycle(minActiveState) {
        collectEventsOnMainImmediate(flow, fragment, binding)
    }
}

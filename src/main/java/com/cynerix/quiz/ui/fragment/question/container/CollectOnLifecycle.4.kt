/*
 * Keeps question-container state collection tied to the owner's lifecycle and hands each active
 * period to collectOnMainImmediate on the given fragment.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.QuestionContainerBinding
import kotlinx.coroutines.flow.Flow

internal suspend fun LifecycleOwner.collectOnLifecycle(
    minActiveState: Lifecycle.State,
    stateFlow: Flow<QuestionContainerState>,
    binding: QuestionContainerBinding,
    fragment: QuestionContainerFragment
) {
    // The block starts each time the lifecycle reaches minActiveState and is cancelled when it
    // falls below, so collection restarts after every stop and start; this call suspends until the
    // lifecycle is destroyed.
    repeatOnLifecycle(minActiveState) {
        fragment.collectOnMainImmediate(stateFlow, binding)
    }
}

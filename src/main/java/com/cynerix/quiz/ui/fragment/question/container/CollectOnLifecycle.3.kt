/*
 * Each time the owner reaches minActiveState, this starts collecting the string flow into the
 * container binding through collectOnMainImmediate. The collection is cancelled whenever the owner
 * drops below that state.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import bindings.QuestionContainerBinding
import kotlinx.coroutines.flow.Flow

internal suspend fun QuestionContainerFragment.collectOnLifecycle(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<String>,
    binding: QuestionContainerBinding,
) {
    owner.repeatOnLifecycle(minActiveState) {
        collectOnMainImmediate(flow, binding)
    }
}

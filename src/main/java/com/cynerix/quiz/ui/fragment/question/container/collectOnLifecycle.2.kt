/*
 * Uses the same lifecycle gating as the event version, but collects ViewState values into the
 * binding. Collection stops while the owner is below minActiveState and starts again afterwards.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import vb.QuestionContainerBinding

internal suspend fun collectOnLifecycle(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<ViewState>,
    binding: QuestionContainerBinding
) {
    owner.repeatOnLifecycle(minActiveState) {
        collectOnMainImmediate(flow, binding)
    }
}

/*
 * Moves collection of the state flow onto the main dispatcher before passing the flow, binding and
 * fragment to collectAndBindFragment.
 */
package com.cynerix.quiz.ui.fragment.question.container

import databinding.QuestionContainerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun QuestionContainerFragment.collectOnMainImmediate(
    stateFlow: Flow<QuestionContainerState>,
    binding: QuestionContainerBinding
) = withContext(Dispatchers.Main.immediate) {
    // Main.immediate runs this block in place, without queueing, when the caller is already on the
    // main thread.
    collectAndBindFragment(stateFlow, binding, this@collectOnMainImmediate)
}

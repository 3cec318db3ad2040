/*
 * Runs collectFlowOnStart on a generic flow each time the view lifecycle reaches the given state.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import vb.QuestionBinding

private suspend fun <T> collectWhenStarted(
    viewLifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
    flow: Flow<T>,
    binding: QuestionBinding,
    baseQuestionFragment: BaseQuestionFragment
) {
    // This is cancelled when the lifecycle drops below state, and the call returns only once it is
    // destroyed.
    viewLifecycleOwner.repeatOnLifecycle(state) {
        flow.collectFlowOnStart(binding, baseQuestionFragment)
    }
}

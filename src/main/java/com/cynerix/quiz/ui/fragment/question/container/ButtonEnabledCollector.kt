/*
 * Sets the action button's enabled state from each Boolean that a flow emits, in the order the
 * values arrive.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ButtonEnabledCollector<T>(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // This writes to the view on the collecting coroutine's thread, so callers must collect on
        // the main dispatcher.
        binding.actionButton.isEnabled = value
    }
}

/*
 * Shows the submit button while the flow emits true and hides it on false.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.QuestionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Main.immediate updates the views without a redispatch when already on the main thread.
 */
suspend fun BaseQuestionFragment.collectSubmitButtonStateInMain(
    flow: Flow<Boolean>,
    binding: QuestionBinding
) = withContext(Dispatchers.Main.immediate) {
    flow.collect { value ->
        when (value) {
            true -> ViewUtils.show(binding.submitBtn)
            else -> ViewUtils.hide(binding.submitBtn)
        }
    }
}

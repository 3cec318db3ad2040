/*
 * Runs collectQuestionState for the flow and binding on the main dispatcher. If the caller is
 * already on the main thread, no extra dispatch is made.
 */
package com.cynerix.quiz.ui.fragment.question.container

import bindings.QuestionContainerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun QuestionContainerFragment.collectOnMainImmediate(
    flow: Flow<String>,
    binding: QuestionContainerBinding,
) {
    withContext(Dispatchers.Main.immediate) {
        collectQuestionState(flow, binding)
    }
}

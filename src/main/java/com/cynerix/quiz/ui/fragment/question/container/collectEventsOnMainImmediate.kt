/*
 * Runs event collection on the main dispatcher so that handlers can touch views. The immediate
 * dispatcher skips a redispatch when the caller is already on the main thread.
 */
package com.cynerix.quiz.ui.fragment.question.container

import gc.QuestionContainerEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionContainerBinding

internal suspend fun collectEventsOnMainImmediate(
    flow: Flow<QuestionContainerEvent>,
    fragment: QuestionContainerFragment,
    binding: QuestionContainerBinding
) {
    withContext(Dispatchers.Main.immediate) {
        collectEvents(flow, fragment, binding)
    }
}

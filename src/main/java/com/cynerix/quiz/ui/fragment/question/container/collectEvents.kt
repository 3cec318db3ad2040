/*
 * Collects the event flow in the caller's coroutine through an EventCollector. It suspends until
 * the flow completes or the coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question.container

import gc.QuestionContainerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import vb.QuestionContainerBinding

internal suspend fun CoroutineScope.collectEvents(
    flow: Flow<QuestionContainerEvent>,
    fragment: QuestionContainerFragment,
    binding: QuestionContainerBinding
) {
    flow.collect(
        EventCollector<QuestionContainerEvent>(this, fragment, binding)
    )
}

/*
 * Adapts the fragment's event handler into a flow collector, so that an event flow can be
 * collected straight into it.
 */
package com.cynerix.quiz.ui.fragment.question.container

import gc.QuestionContainerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import vb.QuestionContainerBinding

internal class EventCollector<T>(
    private val scope: CoroutineScope,
    private val fragment: QuestionContainerFragment,
    private val binding: QuestionContainerBinding
) : FlowCollector<QuestionContainerEvent> {
    override suspend fun emit(value: QuestionContainerEvent) {
        // Events are handled one at a time and in order, because the flow waits for each emit to
        // return before it sends the next.
        fragment.handleEvent(value, binding)
    }
}

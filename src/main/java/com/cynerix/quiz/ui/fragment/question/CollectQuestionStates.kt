/*
 * Collects the flow into a QuestionStateCollector bound to this scope and fragment, suspending
 * until completion.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend inline fun CoroutineScope.collectQuestionStates(
    flow: Flow<*>,
    fragment: BaseQuestionFragment
) {
    flow.collect(QuestionStateCollector<Any?>(this, fragment))
}

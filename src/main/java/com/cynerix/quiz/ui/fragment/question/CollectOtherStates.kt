/*
 * Collects the flow into an OtherStateCollector bound to this scope and fragment, suspending until
 * completion.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend inline fun CoroutineScope.collectOtherStates(
    flow: Flow<*>,
    fragment: BaseQuestionFragment
) {
    flow.collect(OtherStateCollector<Any?>(this, fragment))
}

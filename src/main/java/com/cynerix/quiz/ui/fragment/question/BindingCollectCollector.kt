/*
 * Collects a Boolean flow into the binding's checked-state collector and suspends until the flow
 * ends or collection is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import vb.QuestionBinding

class BindingCollectCollector(
    private val flow: Flow<Boolean>,
    private val binding: QuestionBinding,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A new collector is built for each call.
        flow.collect(BindingCheckedCollector(scope, binding))
    }
}

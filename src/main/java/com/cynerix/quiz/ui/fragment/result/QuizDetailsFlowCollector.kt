/*
 * Lets a caller collect a QuizDetails flow into QuizDetailsCollector, suspending until the flow
 * ends or the caller's coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.domain.model.QuizDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

class QuizDetailsFlowCollector(
    private val flow: Flow<QuizDetails?>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) {
    suspend fun collectInto(scope: CoroutineScope) {
        flow.collect(QuizDetailsCollector(scope, binding, fragment))
    }
}

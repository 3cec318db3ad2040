/*
 * Sends every nullable answer-stats value from the flow to a DistributionCollector built from the
 * caller's scope, binding and fragment.
 */
package com.cynerix.quiz.ui.fragment.result

import databinding.ResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import com.cynerix.quiz.domain.model.AnswerStats

suspend fun CoroutineScope.collectDistribution(
    f: Flow<AnswerStats?>,
    b: ResultBinding,
    fragment: ResultFragment
) {
    f.collect(DistributionCollector(this, b, fragment))
}

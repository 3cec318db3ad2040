/*
 * Collects a flow of rank predictor states into RankPredictorCollector and suspends until the flow
 * ends or the caller is cancelled.
 */
package com.cynerix.quiz.ui.fragment.result

import rankpredictor.RankPredictorUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

class RankPredictorFlowCollector(
    private val flow: Flow<RankPredictorUiState?>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) {
    suspend fun collectInto(scope: CoroutineScope) {
        flow.collect(RankPredictorCollector(scope, binding, fragment))
    }
}

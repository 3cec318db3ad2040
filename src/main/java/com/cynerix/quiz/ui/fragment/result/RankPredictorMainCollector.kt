/*
 * Runs rank predictor collection on Dispatchers.Main.immediate, because each state updates views,
 * and immediate skips the re-dispatch when the caller is already on the main thread.
 */
package com.cynerix.quiz.ui.fragment.result

import rankpredictor.RankPredictorUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import databinding.ResultBinding

class RankPredictorMainCollector(
    private val flow: Flow<RankPredictorUiState?>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) {
    suspend fun run() {
        withContext(Dispatchers.Main.immediate) {
            RankPredictorFlowCollector(flow, binding, fragment).collectInto(this)
        }
    }
}

/*
 * Collects rank predictor states only while the owner's lifecycle is at least minActiveState.
 * repeatOnLifecycle starts a new RankPredictorMainCollector each time that state is reached and
 * cancels it when the lifecycle drops below it.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import rankpredictor.RankPredictorUiState
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

class RankPredictorLifecycleCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<RankPredictorUiState?>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) {
    /**
     * repeatOnLifecycle suspends until the owner is destroyed, so code after this call runs only
     * at that point.
     */
    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            RankPredictorMainCollector(flow, binding, fragment).run()
        }
    }
}

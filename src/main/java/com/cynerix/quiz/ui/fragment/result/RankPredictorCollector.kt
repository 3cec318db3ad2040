/*
 * Draws each rank predictor state into the rank predictor section of the result screen. A null
 * state hides the section. Otherwise the slider is restyled and locked, and the progress indicator
 * and rank text follow the state. The slider is then placed at the user's score as a fraction of
 * the maximum, and a label formatter is built from the same state.
 */
package com.cynerix.quiz.ui.fragment.result

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import rankpredictor.RankPredictorUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.ResultBinding

class RankPredictorCollector(
    private val scope: CoroutineScope,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) : FlowCollector<RankPredictorUiState?> {

    override suspend fun emit(uiState: RankPredictorUiState?) {
        if (uiState == null) {
            ViewUtils.hide(binding.rankPredictorLayout.rankPredictorContainer)
        } else {
            ViewUtils.show(binding.rankPredictorLayout.rankPredictorContainer)

            // Rank Predictor thumb style.
            ContextCompat.getDrawable(fragment.requireContext(), DrawableIds.q_rank_predictor_thumb)?.let { thumbDrawable ->
                binding.rankPredictorLayout.rankSlider.setCustomThumbDrawable(thumbDrawable)
            }
            // The slider is locked again on every emission and unlocked only when the prediction
            // is ready, so a state that is not ready always leaves it disabled.
            binding.rankPredictorLayout.rankSlider.isEnabled = false

            // The indicator is shown first and hidden right away when ready, so its final
            // visibility follows isPredictionReady.
            ViewUtils.show(binding.rankPredictorLayout.rankPredictionInProgress)
            if (uiState.isPredictionReady) {
                ViewUtils.hide(binding.rankPredictorLayout.rankPredictionInProgress)
                binding.rankPredictorLayout.rankSlider.isEnabled = true
            }
            if (uiState.prediction.userRank != null) {
                val ppl = uiState.prediction.userRank?.rank
                binding.rankPredictorLayout.rank.text =
                    fragment.requireContext().getString(StringRes.q_result_your_rank, ppl.toString())
                ViewUtils.show(binding.rankPredictorLayout.rank)
            }
            // toInt truncates: a maximum of 87.9 gives an end value of 87, while the ratio below
            // uses the unrounded 87.9.
            val maxVal = uiState.prediction.scoreRange.maxScore.toInt()

            binding.rankPredictorLayout.maxValueView.setEndValue(maxVal)

            binding.rankPredictorLayout.rankSlider.setHaloTintList(ColorStateList.valueOf(Color.TRANSPARENT))
            val metrics = uiState.prediction.userScore
            // Both positive checks keep the division defined, so a score of 30 over 120 gives
            // 0.25. A score above the maximum gives a ratio over 1 and is skipped, which leaves
            // the slider where it was.
            if (metrics != null && metrics.score > 0f && uiState.prediction.scoreRange.maxScore > 0f) {
                val ratio =
                    metrics.score / uiState.prediction.scoreRange.maxScore
                if (ratio in 0.0..1.0) {
                    binding.rankPredictorLayout.rankSlider.setValue(ratio)
                }
            }
            binding.rankPredictorLayout.rankSlider.setLabelFormatter(RankLabelFormatter(maxVal, fragment, uiState, metrics))
        }
    }
}

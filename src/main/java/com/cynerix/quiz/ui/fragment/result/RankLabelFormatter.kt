/*
 * Formats slider label values as the user's predicted rank: the value is scaled to marks, the view
 * model turns marks into a rank, and the rank fills a localized string. The first label formatted
 * while explanationVisible is false sets that flag and logs one RankLabelShown event.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.event.core.util.EventLogger
import com.google.android.material.slider.LabelFormatter
import com.cynerix.quiz.domain.model.AnswerStats
import events.AppEvent
import rankpredictor.RankPredictorUiState
import com.cynerix.app.R.string as StringRes

internal class RankLabelFormatter(
    private val multiplier: Int,
    private val fragment: ResultFragment,
    private val state: RankPredictorUiState,
    private val answerStats: AnswerStats?,
) : LabelFormatter {

    override fun getFormattedValue(value: Float): String {
        // For example, a slider value of 2.5 with multiplier 4 gives 10 marks.
        val marks = value * multiplier
        // Missing stats fall back to a score of 0, base rank 0 and 1 total candidate.
        val userRank =
            fragment.viewModelOf().calculateRank(
                marks,
                state.rankData.marksInfo.maxMarks,
                answerStats?.score ?: 0.0f,
                state.rankData.rankStats?.baseRank ?: 0,
                state.rankData.rankStats?.totalCandidates ?: 1
            )
        if (!fragment.viewModelOf().explanationVisible) {
            fragment.viewModelOf().explanationVisible = true
            EventLogger.log(
                AppEvent.RankLabelShown(
                    fragment.quizViewModel.currentSession()?.mappingId ?: 0L,
                    fragment.quizViewModel.quizType()
                )
            )
        }
        return fragment.requireContext()
            .getString(StringRes.q_user_self_rank, userRank.toString())
    }
}

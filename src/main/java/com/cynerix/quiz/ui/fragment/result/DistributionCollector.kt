package com.cynerix.quiz.ui.fragment.result

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.cynerix.quiz.ui.utils.show
import databinding.ResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.quiz.domain.model.AnswerStats

class DistributionCollector(
    private val scope: CoroutineScope,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) : FlowCollector<AnswerStats?> {

    override suspend fun emit(answerStats: AnswerStats?) {
        // A null emission returns early and leaves the shown counts and bars unchanged.
        val stats = answerStats ?: return
        val correct = stats.correct()
        val wrong = stats.wrong()
        val partiallyCorrect = stats.unevaluated()
        val missed = stats.total()
        // Counts are converted to Int before display, dropping any fraction.
        binding.questionDistribution.correctCount.setCount(stats.correct().toInt().toString())
        binding.questionDistribution.wrongCount.setCount(stats.wrong().toInt().toString())
        binding.questionDistribution.skippedCount.setCount(stats.skipped().toInt().toString())
        // The unevaluated count is only shown when there is something to show
        stats.unevaluated().takeIf { it > 0 }?.let {
            binding.questionDistribution.unevaluatedCount.show()
            binding.questionDistribution.unevaluatedCount.setCount(it.toString())
        }
        // Width 0 with a weight makes each bar's share of the row follow calculatePercentageOf of
        // its count against total().
        binding.questionDistribution.correctBar.layoutParams =
            LinearLayout.LayoutParams(0, MATCH_PARENT, fragment.calculatePercentageOf(correct, missed))
        binding.questionDistribution.wrongBar.layoutParams =
            LinearLayout.LayoutParams(0, MATCH_PARENT, fragment.calculatePercentageOf(wrong, missed))
        binding.questionDistribution.unevaluatedBar.layoutParams =
            LinearLayout.LayoutParams(0, MATCH_PARENT, fragment.calculatePercentageOf(partiallyCorrect, missed))
        binding.questionDistribution.skippedBar.layoutParams =
            LinearLayout.LayoutParams(0, MATCH_PARENT, fragment.calculatePercentageOf(stats.skipped(), missed))
        // A gone view takes no room, so the other bars split the row when nothing is unevaluated.
        binding.questionDistribution.unevaluatedBar.visibility = if (partiallyCorrect > 0) View.VISIBLE else View.GONE
    }
}

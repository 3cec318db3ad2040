/*
 * Turns each emission of the result item list and evaluated details into the comparison chart and
 * three score texts. It requires exactly one selected item and passes the list to the adapter. It
 * builds one three-bar data set for each question that has both stats and compare stats, taking
 * bar values from the fragment's section helpers. After the chart is configured and grouped, it
 * rebuilds the fragment's shared entries map for the tooltip, so each drawn bar maps back to its
 * set, bar position, section total and title. Finally it writes the correct, wrong and missed
 * texts, each as a score followed by a styled "/mark" suffix.
 */
package com.cynerix.quiz.ui.fragment.result

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cynerix.quiz.ui.utils.BoldTypefaceSpan
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import databinding.ResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.font as Fonts
import java.util.ArrayList
import kotlin.collections.getOrNull

// Renders the comparison bar chart and the score texts for the selected item.
internal class PopupListCollector(private val scope: CoroutineScope, private val binding: ResultBinding, private val adapter: PopupListAdapter, private val fragment: ResultFragment) : FlowCollector<Pair<List<ResultItem>, EvaluatedResult.Details>> {
    override suspend fun emit(value: Pair<List<ResultItem>, EvaluatedResult.Details>) {
        // An empty item list or details without questions leaves every view untouched, including
        // the adapter, the chart and the texts.
        if (value.first.isEmpty() || value.second.questions.isEmpty()) {
            return
        }
        // single throws if no item or more than one item is selected, so the list must carry
        // exactly one selection.
        val selectedItem = value.first.single { item -> item.isSelected }
        val selectedItemName = selectedItem.name
        ViewUtils.show(binding.comparisonLayout.comparisonChartContainer)
        adapter.submit(value.first)
        // Largest section chart value among the questions that produce a set; it scales the left
        // axis and is the fallback total in the tooltip map.
        var maxValue = 0f
        val dataSets = ArrayList<IBarDataSet>()
        // Holds the question index of each added data set, because questions without both stats
        // are skipped and set positions then stop matching question positions.
        val setQuestionIndexes = ArrayList<Int>()
        value.second.questions.forEachIndexed { index, result ->
            var set: BarDataSet? = null
            if (result.stats?.value != null && result.compareStats?.value != null) {
                val values = ArrayList<BarEntry>()
                val sectionChartValue = fragment.getSectionChartValueOf(selectedItemName, result)
                if (sectionChartValue > maxValue) {
                    maxValue = sectionChartValue
                }
                // Bars sit at x 1, 2 and 3: correct rate, accuracy and incorrect rate of the
                // selected item.
                values.add(BarEntry(1f, fragment.getSectionCorrectRateOf(selectedItemName, result)))
                values.add(BarEntry(2f, fragment.getSectionAccuracyOf(selectedItemName, result)))
                values.add(BarEntry(3f, fragment.getSectionIncorrectRateOf(selectedItemName, result)))
                set = BarDataSet(values, result.header())
                set?.apply {
                    // Uses the color at the question index when it exists and otherwise wraps
                    // around; with four colors, question 5 takes colors[1].
                    color = fragment.getColors().let { colors -> colors.getOrElse(index) { colors[it % colors.size] } }
                    valueTextSize = 0f
                }
            }
            set?.let { item ->
                dataSets.add(item)
                setQuestionIndexes.add(index)
            }
        }
        if (dataSets.isNotEmpty()) {
            binding.comparisonLayout.comparisonChart.apply {
                extraLeftOffset = DisplayUtils.dpToPx(fragment.requireContext(), 4f)
                // This value goes to groupBars as the space between groups, while bars are 0.12
                // wide with 0.05 between them. Each group therefore spans n × 0.17 plus this
                // space: for 2 sets, 2 × 0.17 + 0.66 = 1.0. Past 4 sets the 0.25 floor makes
                // groups wider, e.g. 5 × 0.17 + 0.25 = 1.1.
                var barWidth = 1f - (0.17f * dataSets.size).toFloat()
                if (barWidth < 0.25f) barWidth = 0.25f
                val xAxis = getXAxis()
                // With more than five sets the x axis maximum is fixed at 6.
                if (dataSets.size > 5) {
                    xAxis.axisMaximum = 6f
                }
                data = BarData(dataSets).apply {
                    this.barWidth = 0.12f
                }
                axisLeft.apply {
                    resetAxisMinimum()
                    // Leaves headroom of half the tallest section value; resetAxisMinimum hands
                    // the minimum back to the chart's own computation.
                    axisMaximum = maxValue * 1.5f
                }
                // A single set keeps its bars at x 1, 2 and 3; grouping from 0 rewrites the
                // entries' x values.
                if (dataSets.size > 1) {
                    groupBars(0f, barWidth, 0.05f)
                }
                invalidate()
                data?.run {
                    // Runs after groupBars so the map keys carry the shifted x positions the
                    // tooltip will see; clearing first drops bars left from the previous emission.
                    fragment.entries.clear()
                    fragment.barChartTooltip.setScoreType(fragment.getScoreTypeOf(selectedItemName))
                    this.dataSets.forEachIndexed { setIndex, iBarDataSet ->
                        val result = setQuestionIndexes.getOrNull(setIndex)?.let { value.second.questions.getOrNull(it) }
                        // Falls back to the overall maximum when a set has no matching question.
                        val sectionTotalValue = result?.let { fragment.getSectionChartValueOf(selectedItemName, result) } ?: maxValue
                        (iBarDataSet as? BarDataSet)?.values?.forEachIndexed { valueIndex, barEntry ->
                            val category = valueIndex == 2
                            val title = result?.let { fragment.getSectionTitleOf(it, isCategory = category) } ?: iBarDataSet.label
                            fragment.entries[Entry(barEntry.x, barEntry.y)] = Pair(Pair(setIndex, valueIndex), Pair(sectionTotalValue, title))
                        }
                    }
                    fragment.barChartTooltip.setDataMap(fragment.entries)
                }
            }
            // With one set the correct text is placed right after the type label with a 36 dp
            // start margin, and the missed text loses its end margin.
            if (dataSets.size == 1) {
                (binding.comparisonLayout.correctScoreText.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                    params.startToEnd = binding.comparisonLayout.scoreTypeLabel.id
                    params.marginStart = DisplayUtils.dpToPxInt(fragment.requireContext(), 36)
                    binding.comparisonLayout.correctScoreText.layoutParams = params
                    binding.comparisonLayout.correctScoreText.requestLayout()
                }
                (binding.comparisonLayout.missedScoreText.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                    params.marginEnd = 0
                    binding.comparisonLayout.missedScoreText.layoutParams = params
                }
            }
        }
        // If the font cannot be loaded the bold span is skipped, while the color and size spans
        // still apply.
        val latoMedium = ResourcesCompat.getFont(fragment.requireContext(), Fonts.lato_medium)
        val color = ContextCompat.getColor(fragment.requireContext(), ColorRes.q_bar_chart_marks_color)
        val boldTypefaceSpan = latoMedium?.run { BoldTypefaceSpan(this) }
        val spanColorQBarChart = ForegroundColorSpan(color)
        // Size is 12 in density-independent units, since the second argument is true.
        val sizeSpan18 = AbsoluteSizeSpan(12, true)
        // Formatted with one decimal in the default locale, so the separator may be a comma. Each
        // text pairs a count with a stat: correct with stats.total here, incorrect with
        // stats.correct and skipped with stats.skipped below.
        val correctScore = String.format("%.1f", fragment.getScoreValueOf(selectedItemName, value.second.correct, value.second.stats.total))
        val positiveMark = fragment.getQuizResultTextOf(selectedItemName, value.second)
        val label = fragment.getTypeTitle(selectedItemName)
        binding.comparisonLayout.scoreTypeLabel.text = label
        binding.comparisonLayout.correctScoreText.text = SpannableStringBuilder().apply {
            append(correctScore)
            append("/")
            append(positiveMark)
        }.also { builder ->
            val startColorIndex = correctScore.length
            val endColorIndex = builder.length
            boldTypefaceSpan?.let {
                builder.setSpan(it, startColorIndex, endColorIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.setSpan(sizeSpan18, startColorIndex, endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(spanColorQBarChart, startColorIndex, endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Same layout and spans as the correct text, built from the incorrect count.
        val wrongScore = String.format("%.1f", fragment.getScoreValueOf(selectedItemName, value.second.incorrect, value.second.stats.correct))
        binding.comparisonLayout.wrongScoreText.text = SpannableStringBuilder().apply {
            append(wrongScore)
            append("/")
            append(positiveMark)
        }.also { builder ->
            val startColorIndex = wrongScore.length
            val endColorIndex = builder.length
            boldTypefaceSpan?.let {
                builder.setSpan(it, startColorIndex, endColorIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.setSpan(sizeSpan18, startColorIndex, endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(spanColorQBarChart, startColorIndex, endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Same layout and spans again, built from the skipped count and the skipped stat.
        val missedScore = String.format("%.1f", fragment.getScoreValueOf(selectedItemName, value.second.skipped, value.second.stats.skipped))
        binding.comparisonLayout.missedScoreText.text = SpannableStringBuilder().apply {
            append(missedScore)
            append("/")
            append(positiveMark)
        }.also { builder ->
            val startColorIndex = missedScore.length
            val endColorIndex = builder.length
            boldTypefaceSpan?.let {
                builder.setSpan(it, startColorIndex, endColorIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.setSpan(sizeSpan18, startColorIndex, endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(spanColorQBarChart, startColorIndex, endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

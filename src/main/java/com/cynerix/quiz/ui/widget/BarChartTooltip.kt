/*
 * Shows a chart marker describing the highlighted bar, filled from a map that setDataMap supplies.
 * On each highlight, refreshContent looks for the map entry whose values match the target bar. It
 * then tints the icon from a color list that is loaded once, and fills the subject, description,
 * mark and total texts. Each map value packs a color index and a label index, then a total and a
 * subject string. setScoreType only changes the wording of the description, and if no map is set
 * the marker keeps whatever its views held before.
 */
package com.cynerix.quiz.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import dg.e_2
import com.cynerix.app.R
import wf.d_2

@SuppressLint("ViewConstructor")
class BarChartTooltip(context: Context?, layoutResource: Int) : MarkerView(context, layoutResource) {

    companion object {
        /**
         * Indexed by the second number of the map value's first pair, so that number must be 0, 1
         * or 2.
         */
        private val labels = arrayOf("You", "Average", "Topper")
    }

    private var dataMap: HashMap<Entry, Pair<Pair<Int, Int>, Pair<Float, String>>>? = null
    private var colors: List<Int>? = null
    private val subjectText: AppCompatTextView = findViewById(R.id.subject)
    private val descriptionText: AppCompatTextView = findViewById(R.id.description)
    private val marksText: AppCompatTextView = findViewById(R.id.marksTv)
    private val totalMarksText: AppCompatTextView = findViewById(R.id.totalMarksTv)
    private val iconView: AppCompatImageView = findViewById(R.id.icon)
    private var scoreType: ScoreType = ScoreType.SCORE

    override fun refreshContent(targetEntry: Entry, highlight: d_2) {
        if (targetEntry is BarEntry) {
            if (dataMap != null) {
                for ((entry, meta) in dataMap!!) {
                    // Matches by comparing f() and c() of both entries rather than by key lookup,
                    // so an equal-valued Entry instance still matches, and break keeps only the
                    // first hit.
                    if (entry.f() == targetEntry.f() && entry.c() == targetEntry.c()) {
                        if (colors.isNullOrEmpty().not()) {
                            colors?.let {
                                // An out-of-range color index falls back to the first color: index
                                // 7 with five colors uses colors[0].
                                val index = if (meta.first.first < it.size) meta.first.first else 0
                                val color = it[index]
                                iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                                ViewUtils.show(iconView)
                            }
                        } else {
                            ViewUtils.hide(iconView)
                        }
                        subjectText.text = meta.second.second
                        descriptionText.text =
                            context.getString(
                                R.string.q_score_in,
                                labels[meta.first.second],
                                scoreType.value,
                                meta.second.second
                            )
                        marksText.text = "%.1f".format(entry.c()) // score in entry
                        // The total is shown with one decimal, so 40f becomes "40.0" inside the
                        // format string.
                        totalMarksText.text =
                            context.getString(R.string.q_bar_chart_score_format, "%.1f".format(meta.second.first)) // total marks
                        break
                    }
                }
            }
        }
        // Runs even when nothing matched, so the views keep the previous bar's text.
        super.refreshContent(targetEntry, highlight)
    }

    override fun getOffset(): e_2 {
        // Moves the marker left by its full width and up by its height plus 10 px, so it sits
        // above and to the left of the touched point.
        return e_2(-width / 1f, -(height + 10).toFloat())
    }

    /**
     * To display data in tool tip, this method is used
     * @param dataMap map of each entry with its details
     */
    fun setDataMap(dataMap: HashMap<Entry, Pair<Pair<Int, Int>, Pair<Float, String>>>) {
        this.dataMap = dataMap
        // Colors are fetched only on the first call that finds the list empty; later calls reuse
        // it.
        if (colors.isNullOrEmpty()) {
            colors = DisplayUtils.getColors(context)
        }
    }

    fun setScoreType(scoreType: ScoreType) {
        this.scoreType = scoreType
    }

    /**
     * Each value is inserted into the q_score_in string as the kind of score being described.
     */
    enum class ScoreType(val value: String) {
        SCORE("score"),
        CORRECT("correct marks"),
        INCORRECT("incorrect marks"),
        ACCURACY("accuracy"),
        TIME_SPENT("time spent")
    }
}

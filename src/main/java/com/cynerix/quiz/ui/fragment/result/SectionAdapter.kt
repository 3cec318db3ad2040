package com.cynerix.quiz.ui.fragment.result

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.quiz.domain.model.QuestionResult

/**
 * The sectional summary's pages: one per section, with the user's score, correct, incorrect and
 * skipped counts. [maxAllowedCount] is the number of candidates the section percentiles are of.
 */
class SectionAdapter(
    private val sections: List<QuestionResult>,
    private val maxAllowedCount: Int
) : RecyclerView.Adapter<SectionAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val section = sections[position]
        val score = section.userScore
        holder.text.text = "${section.name}: ${score.score}/${section.totals.maxMarks}  " +
            "${score.correct.toInt()} / ${score.incorrect.toInt()} / ${score.skipped.toInt()}" +
            (section.percentile?.let { "  ($it of $maxAllowedCount)" } ?: "")
    }
}

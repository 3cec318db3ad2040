package com.cynerix.quiz.ui.fragment.result

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.quiz.domain.model.TopperEntry

/** The toppers' list of the result: one line per topper, "rank. name  score/max". */
class TopperAdapter(
    private val toppers: List<TopperEntry>,
    private val maxMarks: Int
) : RecyclerView.Adapter<TopperAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun getItemCount() = toppers.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val topper = toppers[position]
        holder.text.text = "${topper.rank}. ${topper.name.orEmpty()}  ${topper.score ?: 0f}/$maxMarks"
    }
}

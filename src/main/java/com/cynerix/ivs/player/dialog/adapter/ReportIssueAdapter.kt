package com.cynerix.ivs.player.dialog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemReportIssueBinding
import com.cynerix.ivs.common.FeedbackOption

/** The issues a student can report about a live class, one of them selected at a time. */
class ReportIssueAdapter : RecyclerView.Adapter<ReportIssueAdapter.ViewHolder>() {

    private var items: List<FeedbackOption> = emptyList()
    private var onIssueClick: ((FeedbackOption) -> Unit)? = null

    fun setItems(issues: List<FeedbackOption>) {
        items = issues
    }

    fun setOnIssueClickListener(listener: (FeedbackOption) -> Unit) {
        onIssueClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemReportIssueBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val issue = items[position]
        holder.binding.rbIssue.text = issue.title
        holder.binding.rbIssue.isChecked = issue.isSelected
        holder.binding.rbIssue.setOnClickListener { onIssueClick?.invoke(issue) }
    }

    class ViewHolder(val binding: ItemReportIssueBinding) : RecyclerView.ViewHolder(binding.root)
}

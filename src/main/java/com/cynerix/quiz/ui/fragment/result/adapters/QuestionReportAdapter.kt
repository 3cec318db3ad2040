package com.cynerix.quiz.ui.fragment.result.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.QuestionReportItemBinding
import com.cynerix.quiz.ui.fragment.result.models.ReportReason

/** The report sheet's reasons, a check box each; a tick or untick hands the reason with its new state to [onChecked]. */
class QuestionReportAdapter(
    private val reasons: List<ReportReason>,
    private val onChecked: (ReportReason) -> Unit
) : RecyclerView.Adapter<QuestionReportAdapter.ItemHolder>() {

    private val checked = reasons.map { it.isChecked }.toBooleanArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(QuestionReportItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(position)

    override fun getItemCount(): Int = reasons.size

    inner class ItemHolder(private val binding: QuestionReportItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val reason = reasons[position]
            binding.reasonCheck.setOnCheckedChangeListener(null)
            binding.reasonCheck.text = reason.text
            binding.reasonCheck.isChecked = checked[position]
            binding.reasonCheck.setOnCheckedChangeListener { _, isChecked ->
                checked[position] = isChecked
                onChecked(reason.copy(isChecked = isChecked))
            }
        }
    }
}

package com.cynerix.feature.myContent.ui.exam

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel

/** The exams of a package with a tick each; filtered by the search text. */
class ManageExamsAdapter : RecyclerView.Adapter<ManageExamsAdapter.Holder>(), Filterable {
    var examList: List<ManageExamsDomainModel> = emptyList()
        private set
    private var shown: List<ManageExamsDomainModel> = emptyList()
    private var onExamClick: ((ManageExamsDomainModel) -> Unit)? = null

    class Holder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(CheckBox(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val exam = shown[position]
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = exam.examName
        holder.checkBox.isChecked = exam.isSelected
        holder.checkBox.setOnClickListener {
            onExamClick?.invoke(exam)
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    fun setExams(exams: List<ManageExamsDomainModel>?) {
        examList = exams.orEmpty()
        shown = examList
        notifyDataSetChanged()
    }

    fun setOnExamClickListener(listener: (ManageExamsDomainModel) -> Unit) {
        onExamClick = listener
    }

    fun selectAll(selected: Boolean) {
        examList.forEach { it.isSelected = selected }
        notifyDataSetChanged()
    }

    /** Ticks the exams whose ids are in [selectedIds] (by exam name); with [enabled] false, none. */
    fun updateSelection(selectedIds: Map<String, Long>, enabled: Boolean) {
        examList.forEach { it.isSelected = enabled && selectedIds.containsKey(it.examName) }
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults().apply {
            values = examList.filter { constraint.isNullOrBlank() || it.examName.contains(constraint, ignoreCase = true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shown = results?.values as? List<ManageExamsDomainModel> ?: examList
            notifyDataSetChanged()
        }
    }
}

package com.cynerix.quiz.ui.fragment.languageswitcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.OptionalSectionRowBinding
import com.cynerix.quiz.ui.models.SectionListItem

/**
 * The language sheet's optional sections: each group's header, then its papers with the section
 * chosen for each; a paper's tap hands it to [onSectionClick].
 */
class OptionalSectionAdapter(private val onSectionClick: (SectionListItem.Child) -> Unit) :
    ListAdapter<SectionListItem, OptionalSectionAdapter.RowHolder>(DIFF) {

    fun updateItems(items: List<SectionListItem>) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(OptionalSectionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(getItem(position))

    inner class RowHolder(private val binding: OptionalSectionRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SectionListItem) {
            val context = binding.root.context
            binding.rowTitle.visibility = if (item is SectionListItem.Divider) View.GONE else View.VISIBLE
            binding.rowSubtitle.visibility = if (item is SectionListItem.Child) View.VISIBLE else View.GONE
            binding.root.setOnClickListener(null)
            when (item) {
                is SectionListItem.Header -> binding.rowTitle.text = item.title.asString(context)
                is SectionListItem.Child -> {
                    binding.rowTitle.text = item.title.asString(context)
                    binding.rowSubtitle.text = item.subtitle.asString(context)
                    binding.root.setOnClickListener { onSectionClick(item) }
                }
                is SectionListItem.Divider -> Unit
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SectionListItem>() {
            override fun areItemsTheSame(oldItem: SectionListItem, newItem: SectionListItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SectionListItem, newItem: SectionListItem) = oldItem == newItem
        }
    }
}

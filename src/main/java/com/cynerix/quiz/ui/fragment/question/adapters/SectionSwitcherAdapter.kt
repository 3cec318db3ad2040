package com.cynerix.quiz.ui.fragment.question.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.SectionSwitcherItemBinding
import com.cynerix.quiz.ui.fragment.question.sectionswitcher.SectionSwitcherViewModel.SectionSwitcherUIItem

/** The section switcher's rows: one radio row per section, checked on the current one, disabled where it can't go. */
class SectionSwitcherAdapter :
    ListAdapter<SectionSwitcherUIItem, SectionSwitcherAdapter.ItemViewHolder>(DIFF) {

    private var onSectionClick: ((SectionSwitcherUIItem) -> Unit)? = null

    fun setOnSectionClickListener(listener: (SectionSwitcherUIItem) -> Unit) {
        onSectionClick = listener
    }

    fun submitSections(sections: List<SectionSwitcherUIItem>) = submitList(sections)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(SectionSwitcherItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ItemViewHolder(private val binding: SectionSwitcherItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SectionSwitcherUIItem) {
            binding.sectionRadio.text = item.title
            binding.sectionRadio.isChecked = item.isSelected
            binding.sectionRadio.isEnabled = item.isEnabled
            binding.sectionRadio.setOnClickListener { onSectionClick?.invoke(item) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SectionSwitcherUIItem>() {
            override fun areItemsTheSame(oldItem: SectionSwitcherUIItem, newItem: SectionSwitcherUIItem) = oldItem.section == newItem.section
            override fun areContentsTheSame(oldItem: SectionSwitcherUIItem, newItem: SectionSwitcherUIItem) = oldItem == newItem
        }
    }
}

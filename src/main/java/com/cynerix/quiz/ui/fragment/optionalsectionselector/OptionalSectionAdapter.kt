package com.cynerix.quiz.ui.fragment.optionalsectionselector

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.OptionalSectionItemBinding
import com.cynerix.quiz.ui.fragment.optionalsectionselector.OptionalSectionSelectionViewModel.OptionalSectionItem

/** The sections a paper can be: one radio row each, checked on the chosen one; a tap hands it to [onClick]. */
class OptionalSectionAdapter(private val onClick: (OptionalSectionItem) -> Unit) :
    ListAdapter<OptionalSectionItem, OptionalSectionAdapter.ItemHolder>(OptionalSectionItem.itemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(OptionalSectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(getItem(position))

    inner class ItemHolder(private val binding: OptionalSectionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: OptionalSectionItem) {
            binding.optionRadio.text = item.title
            binding.optionRadio.isChecked = item.selected
            binding.optionRadio.setOnClickListener { onClick(item) }
        }
    }
}

package com.cynerix.modules.search.content.ui.filter.adapter

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ContentFilterOptionItemBinding
import com.cynerix.modules.search.content.repo.model.FilterItem

/** One option of the content filter dialog's sort and section lists: its name, bold and marked when chosen. */
class OptionHolder(private val binding: ContentFilterOptionItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: FilterItem, onClick: () -> Unit) {
        val selected = item.isSelected.get()
        binding.optionName.text = item.name
        binding.optionName.isSelected = selected
        binding.optionName.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        binding.root.setOnClickListener { onClick() }
    }
}

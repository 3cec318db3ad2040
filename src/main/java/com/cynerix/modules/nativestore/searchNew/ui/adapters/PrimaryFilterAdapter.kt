package com.cynerix.modules.nativestore.searchNew.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cynerix.modules.nativestore.searchNew.repo.response.PrimaryFilterModel

/** The content types the results can be narrowed to ("All", "Videos", ...); the chosen one is marked. */
class PrimaryFilterAdapter : ListAdapter<PrimaryFilterModel, ChipHolder>(Diff) {
    private var onFilterClick: ((PrimaryFilterModel, Int) -> Unit)? = null

    fun setOnFilterClick(listener: (PrimaryFilterModel, Int) -> Unit) {
        onFilterClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(parent)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val filter = getItem(position)
        holder.text.text = filter.filter
        holder.text.isSelected = filter.isSelected
        holder.text.setOnClickListener { onFilterClick?.invoke(filter, holder.bindingAdapterPosition) }
    }

    private object Diff : DiffUtil.ItemCallback<PrimaryFilterModel>() {
        override fun areItemsTheSame(oldItem: PrimaryFilterModel, newItem: PrimaryFilterModel) = oldItem.filterTag == newItem.filterTag
        override fun areContentsTheSame(oldItem: PrimaryFilterModel, newItem: PrimaryFilterModel) = oldItem == newItem
    }
}

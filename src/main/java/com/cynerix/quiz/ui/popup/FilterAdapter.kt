package com.cynerix.quiz.ui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemFilterPopupBinding

/** The rows of the solutions' filter: one checkable row per filter, reporting each tap. */
class FilterAdapter(
    private val filterItemClicked: (FilterPopup.FilterItem, Boolean) -> Unit
) : ListAdapter<FilterPopup.FilterUiItem, FilterAdapter.FilterViewHolder>(Diff) {

    class FilterViewHolder(val binding: ItemFilterPopupBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FilterViewHolder(ItemFilterPopupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.checkBox.setOnCheckedChangeListener(null)
        holder.binding.checkBox.setText(item.item.stringRes())
        holder.binding.checkBox.isChecked = item.isChecked
        holder.binding.checkBox.setOnCheckedChangeListener { _, checked -> filterItemClicked(item.item, checked) }
    }

    private object Diff : DiffUtil.ItemCallback<FilterPopup.FilterUiItem>() {
        override fun areItemsTheSame(oldItem: FilterPopup.FilterUiItem, newItem: FilterPopup.FilterUiItem) = oldItem.item == newItem.item
        override fun areContentsTheSame(oldItem: FilterPopup.FilterUiItem, newItem: FilterPopup.FilterUiItem) = oldItem == newItem
    }
}

package com.cynerix.modules.search.content.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.FilterItemBinding

/** The results' category chips: facets as "name#id" to their result count; [selected] holds the chosen keys. */
class FilterAdapter(private val listener: Listener) :
    ListAdapter<Map.Entry<String, String>, FilterAdapter.Holder>(Diff) {

    var selected: HashSet<String> = HashSet()

    interface Listener {
        fun onFilterItemClick(position: Int, item: Map.Entry<String, String>, binding: FilterItemBinding)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(FilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        binding.filterName.text = "${item.key.substringBefore("#")} (${item.value})"
        binding.checkedItem.isChecked = selected.contains(item.key)
        binding.root.setOnClickListener {
            listener.onFilterItemClick(holder.bindingAdapterPosition, item, binding)
        }
    }

    class Holder(val binding: FilterItemBinding) : RecyclerView.ViewHolder(binding.root)

    object Diff : DiffUtil.ItemCallback<Map.Entry<String, String>>() {
        override fun areItemsTheSame(oldItem: Map.Entry<String, String>, newItem: Map.Entry<String, String>) =
            oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: Map.Entry<String, String>, newItem: Map.Entry<String, String>) =
            oldItem.value == newItem.value
    }
}

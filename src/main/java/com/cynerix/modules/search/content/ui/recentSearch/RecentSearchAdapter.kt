package com.cynerix.modules.search.content.ui.recentSearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemRecentSearchBinding
import com.cynerix.modules.search.content.repo.model.RecentSearch

/** The recent searches; a tap searches that query again. */
class RecentSearchAdapter : ListAdapter<RecentSearch, RecentSearchAdapter.Holder>(Diff) {

    private var onQueryClick: ((String) -> Unit)? = null

    fun setOnQueryClickListener(listener: (String) -> Unit) {
        onQueryClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemRecentSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.binding.recentSearchText.text = item.query
        holder.itemView.setOnClickListener { onQueryClick?.invoke(item.query) }
    }

    class Holder(val binding: ItemRecentSearchBinding) : RecyclerView.ViewHolder(binding.root)

    object Diff : DiffUtil.ItemCallback<RecentSearch>() {
        override fun areItemsTheSame(oldItem: RecentSearch, newItem: RecentSearch) = oldItem.searchId == newItem.searchId
        override fun areContentsTheSame(oldItem: RecentSearch, newItem: RecentSearch) = oldItem == newItem
    }
}

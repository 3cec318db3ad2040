package com.cynerix.modules.nativestore.searchNew.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cynerix.modules.search.content.repo.model.RecentSearch

/** The user's recent store searches, newest first; a tap searches again. */
class RecentSearchesAdapter : ListAdapter<RecentSearch, ChipHolder>(Diff) {
    private var onItemClick: ((RecentSearch) -> Unit)? = null

    fun setOnItemClick(listener: (RecentSearch) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(parent)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val search = getItem(position)
        holder.text.text = search.query
        holder.text.setOnClickListener { onItemClick?.invoke(search) }
    }

    private object Diff : DiffUtil.ItemCallback<RecentSearch>() {
        override fun areItemsTheSame(oldItem: RecentSearch, newItem: RecentSearch) = oldItem.searchId == newItem.searchId
        override fun areContentsTheSame(oldItem: RecentSearch, newItem: RecentSearch) = oldItem == newItem
    }
}

package com.cynerix.modules.search.content.ui.recentSearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemRecentSearchBinding
import com.cynerix.modules.search.content.repo.model.ContentItem

/** Content suggested for the typed text; a tap opens the content. */
class SuggestionAdapter : ListAdapter<ContentItem, SuggestionAdapter.Holder>(Diff) {

    private var onContentClick: ((ContentItem) -> Unit)? = null

    fun setOnContentClickListener(listener: (ContentItem) -> Unit) {
        onContentClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemRecentSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.binding.recentSearchText.text = item.title
        holder.itemView.setOnClickListener { onContentClick?.invoke(item) }
    }

    class Holder(val binding: ItemRecentSearchBinding) : RecyclerView.ViewHolder(binding.root)

    object Diff : DiffUtil.ItemCallback<ContentItem>() {
        override fun areItemsTheSame(oldItem: ContentItem, newItem: ContentItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ContentItem, newItem: ContentItem) = oldItem == newItem
    }
}

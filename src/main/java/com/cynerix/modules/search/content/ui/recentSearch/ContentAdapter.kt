package com.cynerix.modules.search.content.ui.recentSearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemContentSearchBinding
import com.cynerix.modules.search.content.repo.model.ExamDetail
import com.cynerix.modules.search.content.ui.search.ContentSearchPagingAdapter

/** The popular packages shown under the recent searches; a tap asks the listener to open one. */
class ContentAdapter(private val listener: Listener) :
    ListAdapter<ExamDetail, ContentSearchPagingAdapter.Holder>(ContentSearchPagingAdapter.ExamDetailDiff) {

    interface Listener {
        fun onItemInfoRequested(position: Int, item: ExamDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ContentSearchPagingAdapter.Holder(ItemContentSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ContentSearchPagingAdapter.Holder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        holder.itemView.setOnClickListener { listener.onItemInfoRequested(holder.bindingAdapterPosition, item) }
    }
}

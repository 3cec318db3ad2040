package com.cynerix.modules.search.content.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemContentSearchBinding
import com.cynerix.modules.search.content.db.content.SearchTags
import com.cynerix.modules.search.content.repo.model.ExamDetail

/** The pages of search results: each package's name and its content tags. */
class ContentSearchPagingAdapter :
    PagingDataAdapter<ExamDetail, ContentSearchPagingAdapter.Holder>(ExamDetailDiff) {

    private var onItemClick: ((ExamDetail) -> Unit)? = null

    fun setOnItemClickListener(listener: (ExamDetail) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemContentSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position) ?: return
        holder.bind(item)
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    class Holder(private val binding: ItemContentSearchBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ExamDetail) {
            binding.packageName.text = item.name
            binding.packageTags.text = item.categories.orEmpty()
                .joinToString(", ") { tag -> SearchTags.values().find { it.name == tag }?.displayName ?: tag }
        }
    }

    object ExamDetailDiff : DiffUtil.ItemCallback<ExamDetail>() {
        override fun areItemsTheSame(oldItem: ExamDetail, newItem: ExamDetail) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ExamDetail, newItem: ExamDetail) = oldItem == newItem
    }
}

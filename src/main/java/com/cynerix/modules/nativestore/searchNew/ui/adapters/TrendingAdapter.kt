package com.cynerix.modules.nativestore.searchNew.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.cynerix.modules.nativestore.searchNew.repo.response.TrendingData

/** The searches trending in the store; a tap reports the search and its position. */
class TrendingAdapter : ListAdapter<TrendingData, ChipHolder>(Diff) {
    private var onItemClick: ((TrendingData, Int) -> Unit)? = null

    fun setOnItemClick(listener: (TrendingData, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(parent)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val trend = getItem(position)
        holder.text.text = trend.key
        holder.text.setOnClickListener { onItemClick?.invoke(trend, holder.bindingAdapterPosition) }
    }

    private object Diff : DiffUtil.ItemCallback<TrendingData>() {
        override fun areItemsTheSame(oldItem: TrendingData, newItem: TrendingData) = oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: TrendingData, newItem: TrendingData) = oldItem == newItem
    }
}

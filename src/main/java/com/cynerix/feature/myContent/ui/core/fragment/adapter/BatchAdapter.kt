package com.cynerix.feature.myContent.ui.core.fragment.adapter

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.MycontentItemBinding
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.widget.TooltipPopup

/** The paged batches of an exam, each with its favourite star. */
class BatchAdapter(
    private val context: Context,
    private val listener: BatchAdapterListener,
) : PagingDataAdapter<Packages, BatchAdapter.ItemHolder>(ITEMS) {
    private var showTooltip = false

    interface BatchAdapterListener {
        fun onItemClick(position: Int, item: Packages)
        fun onStarClick(position: Int, item: Packages)
    }

    class ItemHolder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(MycontentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = getItem(position) ?: return
        with(holder.binding) {
            tvName.text = item.title
            tvSubtitle.text = item.categories.orEmpty().joinToString()
            ivFavourite.setImageResource(if (item.isBookmarked) R.drawable.ic_pinned else R.drawable.ic_unpin)
            root.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition, item) }
            ivFavourite.setOnClickListener { listener.onStarClick(holder.bindingAdapterPosition, item) }
        }
    }

    fun setShowTooltip(show: Boolean) {
        showTooltip = show
    }

    /** Shows [message] under the star of the row held by [holder], while tooltips are on. */
    fun showTooltip(message: String, holder: RecyclerView.ViewHolder?) {
        val row = (holder as? ItemHolder) ?: return
        if (!showTooltip) return
        TooltipPopup(
            context as? Activity,
            LayoutInflater.from(context).inflate(R.layout.tooltip_basic, null),
            row.binding.ivFavourite,
            message,
            Gravity.BOTTOM,
        ).show()
    }

    companion object {
        val ITEMS = object : DiffUtil.ItemCallback<Packages>() {
            override fun areItemsTheSame(oldItem: Packages, newItem: Packages) = oldItem.packageId == newItem.packageId
            override fun areContentsTheSame(oldItem: Packages, newItem: Packages) = oldItem == newItem
        }
    }
}

package com.cynerix.feature.myContent.ui.core.activity

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.MycontentItemBinding
import com.cynerix.feature.myContent.data.BatchNotification
import com.cynerix.feature.myContent.data.BatchNotificationEntity

/** A batch's announcements under date headers; unread ones in bold. */
class BatchNotificationAdapter :
    PagingDataAdapter<BatchNotificationEntity, RecyclerView.ViewHolder>(DIFF) {
    private var onItemClick: ((BatchNotification) -> Unit)? = null

    class HeaderHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    class ItemHolder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnItemClickListener(listener: (BatchNotification) -> Unit) {
        onItemClick = listener
    }

    override fun getItemViewType(position: Int) = if (peek(position) is BatchNotification) ITEM else HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ITEM) {
            ItemHolder(MycontentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            HeaderHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 8) })
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = getItem(position) ?: return
        if (holder is HeaderHolder) {
            holder.text.text = row.date
        } else if (holder is ItemHolder && row is BatchNotification) {
            with(holder.binding) {
                tvName.text = row.title ?: row.content
                tvName.setTypeface(null, if (row.isRead) Typeface.NORMAL else Typeface.BOLD)
                tvSubtitle.text = listOfNotNull(row.content, row.formattedTime).joinToString(" · ")
                ivFavourite.visibility = View.GONE
                root.setOnClickListener { onItemClick?.invoke(row) }
            }
        }
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1

        val DIFF = object : DiffUtil.ItemCallback<BatchNotificationEntity>() {
            override fun areItemsTheSame(oldItem: BatchNotificationEntity, newItem: BatchNotificationEntity) =
                if (oldItem is BatchNotification && newItem is BatchNotification) oldItem.id == newItem.id
                else oldItem.date == newItem.date
            override fun areContentsTheSame(oldItem: BatchNotificationEntity, newItem: BatchNotificationEntity) =
                if (oldItem is BatchNotification && newItem is BatchNotification) oldItem.isRead == newItem.isRead && oldItem.title == newItem.title
                else oldItem.date == newItem.date
        }
    }
}

package com.cynerix.modules.downloadEbooks.ui.ebooks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.ItemDownloadEbookBinding
import com.cynerix.modules.storefront.model.EbookDownloadItem

/**
 * A package's downloaded e-books: a tap on the row opens one, on its downloaded icon (or a long
 * press) deletes it. Once the package's access has run out ([packageExpireTime] past), each row says so.
 */
class EBooksAdapter(
    private val context: Context?,
    private val packageExpireTime: Long,
    private val itemClickListener: OnItemClickListener,
    private val itemLongClickListener: OnItemLongClickListener
) : ListAdapter<EbookDownloadItem, EBooksAdapter.ViewHolder>(DIFF) {

    interface OnItemClickListener {
        fun onItemClick(view: View, contentData: EbookDownloadItem, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(contentData: EbookDownloadItem, position: Int)
    }

    class ViewHolder(val binding: ItemDownloadEbookBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemDownloadEbookBinding.inflate(LayoutInflater.from(context ?: parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.title.text = item.title
        val expired = packageExpireTime in 1 until System.currentTimeMillis()
        holder.binding.expired.visibility = if (expired) View.VISIBLE else View.GONE
        val click = View.OnClickListener { view ->
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) itemClickListener.onItemClick(view, getItem(at), at)
        }
        holder.itemView.setOnClickListener(click)
        holder.binding.downloadedStatusIcon.setOnClickListener(click)
        holder.itemView.setOnLongClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) itemLongClickListener.onItemLongClick(getItem(at), at)
            true
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<EbookDownloadItem>() {
            override fun areItemsTheSame(oldItem: EbookDownloadItem, newItem: EbookDownloadItem) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: EbookDownloadItem, newItem: EbookDownloadItem) =
                oldItem.id == newItem.id && oldItem.title == newItem.title && oldItem.filePath == newItem.filePath
        }
    }
}

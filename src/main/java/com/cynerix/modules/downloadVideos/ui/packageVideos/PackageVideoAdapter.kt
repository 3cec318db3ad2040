package com.cynerix.modules.downloadVideos.ui.packageVideos

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.ItemDownloadPackageBinding
import com.cynerix.modules.videos.pojos.MyPackages

/** The packages with downloaded videos: a tap opens the course, the bin deletes its downloads. */
class PackageVideoAdapter(
    private val itemClickListener: OnItemClickListener,
    private val deleteClickListener: OnDeleteClickListener
) : ListAdapter<MyPackages, PackageVideoAdapter.ViewHolder>(DIFF) {

    interface OnItemClickListener {
        fun onItemClick(packageInfo: MyPackages, pos: Int)
    }

    fun interface OnDeleteClickListener {
        fun onDeleteClick(pos: Int)
    }

    class ViewHolder(val binding: ItemDownloadPackageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemDownloadPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.title.text = item.title
        holder.binding.subtitle.text =
            holder.itemView.resources.getQuantityString(R.plurals.downloaded_videos_count, item.count, item.count)
        holder.itemView.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { itemClickListener.onItemClick(getItem(it), it) }
        }
        holder.binding.deleteButton.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { deleteClickListener.onDeleteClick(it) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MyPackages>() {
            override fun areItemsTheSame(oldItem: MyPackages, newItem: MyPackages) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MyPackages, newItem: MyPackages) =
                oldItem.id == newItem.id && oldItem.count == newItem.count && oldItem.title == newItem.title
        }
    }
}

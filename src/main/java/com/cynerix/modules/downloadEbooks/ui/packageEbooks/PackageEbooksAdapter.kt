package com.cynerix.modules.downloadEbooks.ui.packageEbooks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.ItemDownloadPackageBinding
import com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo

/** The packages with downloaded e-books: a tap opens the package's e-books, the bin deletes them. */
class PackageEbooksAdapter(
    private val itemClickListener: OnItemClickListener,
    private val deleteClickListener: OnDeleteClickListener
) : ListAdapter<PackageDownloadInfo, PackageEbooksAdapter.ViewHolder>(DIFF) {

    interface OnItemClickListener {
        fun onItemClick(packageDownloadInfo: PackageDownloadInfo)
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }

    class ViewHolder(val binding: ItemDownloadPackageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemDownloadPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.title.text = item.packageName
        holder.binding.subtitle.text =
            holder.itemView.resources.getQuantityString(R.plurals.downloaded_ebooks_count, item.ebookCount, item.ebookCount)
        holder.itemView.setOnClickListener { itemClickListener.onItemClick(getItem(holder.bindingAdapterPosition)) }
        holder.binding.deleteButton.setOnClickListener { deleteClickListener.onDeleteClick(holder.bindingAdapterPosition) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<PackageDownloadInfo>() {
            override fun areItemsTheSame(oldItem: PackageDownloadInfo, newItem: PackageDownloadInfo) =
                oldItem.packageId == newItem.packageId

            override fun areContentsTheSame(oldItem: PackageDownloadInfo, newItem: PackageDownloadInfo) =
                oldItem == newItem
        }
    }
}

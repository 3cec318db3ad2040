package com.cynerix.feature.myContent.ui.core.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.MycontentItemBinding
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/** Paged package cards of a listing; [name] tells the lists apart in logs. */
open class ContentPagingAdapter(val name: String = "") :
    PagingDataAdapter<PackageUiModel, ContentPagingAdapter.ItemHolder>(ITEMS) {
    private var onItemClick: ((PackageUiModel) -> Unit)? = null
    private var onItemLongClick: ((PackageUiModel) -> Unit)? = null
    private var onInfoClick: ((PackageUiModel) -> Unit)? = null
    private var onTooltipClick: ((View) -> Unit)? = null
    private var onNotifyMeClick: ((PackageUiModel) -> Unit)? = null
    private var onFavouriteClick: ((PackageUiModel) -> Unit)? = null
    private var onViewAllClick: (() -> Unit)? = null
    private var pinMode = false
    private var unpinMode = false

    class ItemHolder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(MycontentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = getItem(position) ?: return
        with(holder.binding) {
            tvName.text = item.title ?: item.packageName
            tvSubtitle.text = item.categoryName ?: item.examName.orEmpty()
            ivFavourite.setImageResource(if (item.isPinned) R.drawable.ic_pinned else R.drawable.ic_unpin)
            tvNotifyMe.visibility = if (item.isComingSoon) View.VISIBLE else View.GONE
            ivInfo.visibility = if (item.liveTest) View.VISIBLE else View.GONE
            root.isActivated = item.isSelected
            root.setOnClickListener { onItemClick?.invoke(item) }
            root.setOnLongClickListener { onItemLongClick?.invoke(item); onItemLongClick != null }
            ivInfo.setOnClickListener { onInfoClick?.invoke(item); onTooltipClick?.invoke(it) }
            tvNotifyMe.setOnClickListener { onNotifyMeClick?.invoke(item) }
            ivFavourite.setOnClickListener { onFavouriteClick?.invoke(item) }
        }
    }

    /** Reading the last loaded item makes the pager fetch the page after it. */
    fun loadNextPage() {
        if (itemCount > 0) getItem(itemCount - 1)
    }

    fun setOnItemClickListener(listener: (PackageUiModel) -> Unit) { onItemClick = listener }
    fun setOnItemClick(listener: (PackageUiModel) -> Unit) { onItemClick = listener }
    fun setOnItemLongClickListener(listener: (PackageUiModel) -> Unit) { onItemLongClick = listener }
    fun setOnInfoClickListener(listener: (PackageUiModel) -> Unit) { onInfoClick = listener }
    fun setOnTooltipClickListener(listener: (View) -> Unit) { onTooltipClick = listener }
    fun setOnNotifyMeClickListener(listener: (PackageUiModel) -> Unit) { onNotifyMeClick = listener }
    fun setOnFavouriteClickListener(listener: (PackageUiModel) -> Unit) { onFavouriteClick = listener }
    /** Handed the view-all action once it is set: the row holding this list shows it as its "view all". */
    internal var onViewAllSet: ((() -> Unit) -> Unit)? = null
    fun setOnViewAllClick(listener: () -> Unit) { onViewAllClick = listener; onViewAllSet?.invoke(listener) }

    fun setPinMode(pinMode: Boolean) { this.pinMode = pinMode }
    fun isPinMode(): Boolean = pinMode
    fun setUnpinMode(unpinMode: Boolean) { this.unpinMode = unpinMode }
    fun isUnpinMode(): Boolean = unpinMode

    companion object {
        val ITEMS = object : DiffUtil.ItemCallback<PackageUiModel>() {
            override fun areItemsTheSame(oldItem: PackageUiModel, newItem: PackageUiModel) =
                oldItem.packageId == newItem.packageId && oldItem.contentId == newItem.contentId
            override fun areContentsTheSame(oldItem: PackageUiModel, newItem: PackageUiModel) = oldItem == newItem
        }
    }
}

package com.cynerix.feature.myContent.ui.core.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.MycontentItemBinding
import com.cynerix.feature.myContent.data.api.data.Announcement
import com.cynerix.feature.myContent.data.batch.Packages

/** The live now / continue learning row of the package dashboard. */
class ContinueLearningAdapter(context: Context) : ContentSectionAdapter()

/** The "your exams" row of the package dashboard. */
class YourExamsAdapter(val listener: ExamItemListener) : ContentSectionAdapter() {
    interface ExamItemListener {
        fun onRetry()
    }
}

/** Row 0 of the dashboard: the search entry. */
class SeparatorAdapter : SectionAdapter() {
    private var onSearch: (() -> Unit)? = null

    fun setOnSearchClick(listener: () -> Unit) {
        onSearch = listener
    }

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.binding.tvTitle.setText(R.string.search)
        holder.binding.root.setOnClickListener { onSearch?.invoke() }
    }
}

/** The "your courses" row: switches the row below between live classes and continue learning. */
class YourCoursesAdapter(context: Context) : SectionAdapter() {
    private var onLiveClass: (() -> Unit)? = null
    private var onContinueLearning: (() -> Unit)? = null
    private var liveClassSelected = true

    fun setOnLiveClassClick(listener: () -> Unit) { onLiveClass = listener }
    fun setOnContinueLearningClick(listener: () -> Unit) { onContinueLearning = listener }
    fun setLiveClassSelected(selected: Boolean) { liveClassSelected = selected }

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        with(holder.binding) {
            tvTitle.setText(if (liveClassSelected) R.string.live_classes_title else R.string.continue_from_where_you_left)
            tvTitle.setOnClickListener { if (liveClassSelected) onContinueLearning?.invoke() else onLiveClass?.invoke() }
        }
    }
}

/** The announcements carousel row; [announcementAdapter] is its inner list. */
class AnnouncementsAdapter(context: Context) : SectionAdapter() {
    val announcementAdapter = AnnouncementItemAdapter()

    class AnnouncementItemAdapter : ListAdapter<Announcement, ItemHolder>(object : DiffUtil.ItemCallback<Announcement>() {
        override fun areItemsTheSame(oldItem: Announcement, newItem: Announcement) = oldItem == newItem
        override fun areContentsTheSame(oldItem: Announcement, newItem: Announcement) = oldItem == newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(MycontentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.binding.tvName.text = getItem(position).title
            holder.binding.ivFavourite.visibility = View.GONE
        }
    }

    class ItemHolder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)
}

/** The batches of a package (shown below the sections), with open and remove. */
class LoadingAdapter(private val listener: PackageItemAdapter.PackageItemListener) :
    ListAdapter<Packages, LoadingAdapter.ItemHolder>(object : DiffUtil.ItemCallback<Packages>() {
        override fun areItemsTheSame(oldItem: Packages, newItem: Packages) = oldItem.packageId == newItem.packageId
        override fun areContentsTheSame(oldItem: Packages, newItem: Packages) = oldItem == newItem
    }) {
    private var shimmerVisible = false

    class ItemHolder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(MycontentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvName.text = item.title
            ivFavourite.setImageResource(if (item.isBookmarked) R.drawable.ic_pinned else R.drawable.ic_unpin)
            root.setOnClickListener { listener.onBatchClicked(holder.bindingAdapterPosition, item) }
            ivFavourite.setOnClickListener { listener.onRemoveClicked(holder.bindingAdapterPosition, item) }
        }
    }

    fun setShimmerVisible(visible: Boolean) {
        shimmerVisible = visible
    }
}

/** Callbacks of a batch package card. */
class PackageItemAdapter {
    interface PackageItemListener {
        fun onBatchClicked(position: Int, item: Packages)

        fun onRemoveClicked(position: Int, item: Packages)

        fun onRemove(item: Packages, position: Int)
    }
}

package com.cynerix.feature.myContent.ui.core.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.MycontentSectionBinding

/**
 * One titled row of a my-content screen; the row's inner list (R.id.commonRv) is handed the
 * section's content adapter by the screen once the row is laid out.
 */
open class SectionAdapter : ListAdapter<String, SectionAdapter.SectionHolder>(TITLES) {
    private var loading = false
    private var sectionVisible = true
    private var onViewAll: (() -> Unit)? = null

    class SectionHolder(val binding: MycontentSectionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SectionHolder(MycontentSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        with(holder.binding) {
            tvTitle.text = getItem(position)
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            tvViewAll.visibility = if (onViewAll != null) View.VISIBLE else View.GONE
            tvViewAll.setOnClickListener { onViewAll?.invoke() }
            root.visibility = if (sectionVisible) View.VISIBLE else View.GONE
            root.layoutParams = root.layoutParams.apply {
                height = if (sectionVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            }
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        notifyDataSetChanged()
    }

    fun isLoading(): Boolean = loading

    fun setSectionVisible(visible: Boolean) {
        sectionVisible = visible
        notifyDataSetChanged()
    }

    fun isSectionVisible(): Boolean = sectionVisible

    fun setOnViewAllClickListener(listener: () -> Unit) {
        onViewAll = listener
    }

    companion object {
        val TITLES = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }
}

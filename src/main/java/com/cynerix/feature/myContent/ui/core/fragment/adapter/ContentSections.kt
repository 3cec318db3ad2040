package com.cynerix.feature.myContent.ui.core.fragment.adapter

import android.view.ViewGroup
import com.cynerix.app.R

/** A section row whose inner list shows paged content cards. */
open class ContentSectionAdapter : SectionAdapter() {
    val contentAdapter = PagedContentAdapter().also {
        it.onViewAllSet = { viewAll -> setOnViewAllClickListener(viewAll); notifyDataSetChanged() }
    }

    fun hasContentAdapter(): Boolean = true

    fun isContentAdapterInitialized(): Boolean = true
}

/** Live now / continue learning rows of a listing. */
class RecentlyViewedAdapter : ContentSectionAdapter()

/** The "coming soon" row of a live-class listing; remembers whether one of its cards was opened. */
class ComingSoonAdapter : ContentSectionAdapter() {
    private var itemClicked = false

    /** Its inner list is found as R.id.comingSoonRv. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        super.onCreateViewHolder(parent, viewType).also { it.binding.commonRv.id = R.id.comingSoonRv }

    fun setItemClicked(clicked: Boolean) { itemClicked = clicked }

    fun isItemClicked(): Boolean = itemClicked
}

/** A title row ("Your courses"). */
class HeaderAdapter : SectionAdapter()

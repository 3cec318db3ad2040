package com.cynerix.feature.myContent.ui.listing

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

// forwards the coming soon load states to the fragment
internal fun onComingSoonLoadStates(
	fragment: PackagesListingFragment,
	loadStates: CombinedLoadStates
) {
	// Tags the states as COMING_SOON and passes the paging adapter they belong to.
	fragment.onLoadStates(
		loadStates, SectionCategories.COMING_SOON,
		fragment.comingSoonAdapter.pagingAdapter()
	)
}

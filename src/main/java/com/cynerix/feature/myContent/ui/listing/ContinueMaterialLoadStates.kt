package com.cynerix.feature.myContent.ui.listing

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

internal fun onContinueMaterialLoadStates(
	fragment: PackagesListingFragment,
	loadStates: CombinedLoadStates
) {
	// Tags the states as CONTINUE_MATERIAL with that section's content adapter.
	fragment.onLoadStates(
		loadStates, SectionCategories.CONTINUE_MATERIAL,
		fragment.continueMaterialAdapter.contentAdapter()
	)
}

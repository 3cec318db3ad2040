package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

/**
 * Handles paging load states for coming soon section
 */
fun ExamDetailPackageListingFragment.onComingSoonLoadStates(loadStates: CombinedLoadStates) {
    // Routes load states to the shared handler, tagged COMING_SOON, with the coming-soon paging
    // adapter.
    onPagingState(loadStates, SectionCategories.COMING_SOON, comingSoonAdapter.getPagingAdapter())
}

/*
 * Passes pinned live class load states to updateSectionState, together with the
 * PINNED_LIVE_CLASSES category and liveClassesPinPackagesAdapter.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

private suspend fun ExamDetailPackageListingFragment.onPinnedLiveClassesPagingData(data: CombinedLoadStates) = updateSectionState(
    data,
    SectionCategories.PINNED_LIVE_CLASSES,
    liveClassesPinPackagesAdapter
)

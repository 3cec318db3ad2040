/*
 * Passes child pinned packages load states to updateSectionState, together with the
 * CHILD_PINNED_PACKAGES category and pinCoursesAdapter.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

private suspend fun ExamDetailPackageListingFragment.onChildPinnedPagingData(data: CombinedLoadStates) = updateSectionState(
    data,
    SectionCategories.CHILD_PINNED_PACKAGES,
    pinCoursesAdapter
)

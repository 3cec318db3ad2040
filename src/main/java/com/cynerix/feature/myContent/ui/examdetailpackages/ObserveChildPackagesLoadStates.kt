/*
 * Passes the child-packages paging load states to updateSectionState, tagged with the
 * CHILD_PACKAGES section category and coursesAdapter.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

/**
 * It is private and suspending, so only a coroutine in this file can call it.
 */
private suspend fun ExamDetailPackageListingFragment.__observeChildPackagesLoadStates(loadStates: CombinedLoadStates) {
    this.updateSectionState(
        loadStates = loadStates,
        sectionCategory = SectionCategories.CHILD_PACKAGES,
        adapter = coursesAdapter
    )
}

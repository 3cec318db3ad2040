/*
 * Passes the live-classes paging load states to updateSectionState, tagged with the LIVE_CLASSES
 * section category and liveClassesAdapter.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

/**
 * It is private and suspending, so only a coroutine in this file can call it.
 */
private suspend fun ExamDetailPackageListingFragment.__observeLiveClassesLoadStates(loadStates: CombinedLoadStates) {
    this.updateSectionState(
        loadStates = loadStates,
        sectionCategory = SectionCategories.LIVE_CLASSES,
        adapter = liveClassesAdapter
    )
}

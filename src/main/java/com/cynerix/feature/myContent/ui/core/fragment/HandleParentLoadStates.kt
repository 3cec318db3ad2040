/*
 * Sends the parent packages' load states to the shared handleLoadState, using the PARENT_PACKAGES
 * section and yourCoursesAdapter.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

internal suspend fun MyContentFragment.handleParentLoadStates(loadStates: CombinedLoadStates) {
    handleLoadState(
        loadStates, SectionCategories.PARENT_PACKAGES, yourCoursesAdapter
    )
}

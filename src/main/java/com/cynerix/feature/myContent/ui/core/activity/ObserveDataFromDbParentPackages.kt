/*
 * Routes the parent-packages list's combined load states to handleLoadStates, tagged with
 * PARENT_PACKAGES and paired with yourCoursesAdapter.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

internal suspend fun PurchaseListingActivity.observeDataFromDbParentPackages(pagingData: CombinedLoadStates) {
    handleLoadStates(pagingData, SectionCategories.PARENT_PACKAGES, yourCoursesAdapter)
}

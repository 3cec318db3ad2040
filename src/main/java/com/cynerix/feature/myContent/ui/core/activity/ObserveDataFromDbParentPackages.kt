package com.cynerix.feature.myContent.ui.core.activity

import androidx.paging.d_2
import com.cynerix.feature.myContent.data.mappings.SectionCategories

internal suspend fun PurchaseListingActivity.observeDataFromDbParentPackages(pagingData: d_2) {
    // Load states are handled under PARENT_PACKAGES and drive the shared your-courses adapter.
    handleLoadStates(pagingData, SectionCategories.PARENT_PACKAGES, getYourCoursesAdapter())
}

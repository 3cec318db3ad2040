/*
 * Stores the pinned package count, then hands the list to pinCoursesAdapter as one fixed page
 * built with PagingData.from.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

private suspend fun ExamDetailPackageListingFragment.setPinnedCountAndSubmitPackages(it: List<PackageUiModel>) {
    pinnedCount = it.size
    pinCoursesAdapter.submitData(PagingData.from(it))
}

/*
 * Stores the list size in pinnedCourseCount, then submits the list to
 * liveClassesPinPackagesAdapter as one fixed page.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

private suspend fun ExamDetailPackageListingFragment.setPinnedCourseCountAndSubmit(it: List<PackageUiModel>) {
    pinnedCourseCount = it.size
    liveClassesPinPackagesAdapter.submitData(PagingData.from(it))
}

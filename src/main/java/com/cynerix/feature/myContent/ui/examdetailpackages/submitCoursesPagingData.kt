/*
 * Hands course paging data unchanged to coursesAdapter; unlike the pinned handlers, it records no
 * count.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

private suspend fun ExamDetailPackageListingFragment.submitCoursesPagingData(it: PagingData<PackageUiModel>) = coursesAdapter.submitData(it)

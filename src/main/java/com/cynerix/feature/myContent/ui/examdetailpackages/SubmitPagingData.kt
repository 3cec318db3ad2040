/*
 * Hands a paging stream of PackageUiModel items to liveClassesAdapter.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

private suspend fun ExamDetailPackageListingFragment.__submitPagingData(data: PagingData<PackageUiModel>) {
    // submitData suspends, so this returns only once the adapter stops collecting the stream.
    liveClassesAdapter.submitData(data)
}

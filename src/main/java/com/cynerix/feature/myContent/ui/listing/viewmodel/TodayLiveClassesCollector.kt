/*
 * Maps each PagingData of today's live-class packages to UI models with
 * liveClassesPackageUIMapper. While doing so it records every non-null childPackageId in the view
 * model's packageIds, which PinnedCourseListCollector reads to drop those packages from the pinned
 * list.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class TodayLiveClassesCollector(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PackagesListingViewModel,
) : FlowCollector<PagingData<PackageDomainModel>> {

    override suspend fun emit(value: PagingData<PackageDomainModel>) = collector.emit(
        value.map {
            // PagingData.map is lazy, so this block runs as pages load, not when emit is called,
            // and ids are recorded page by page.
            withContext(Dispatchers.IO) {
                val packageId = it.childPackageId
                // A null childPackageId records nothing, but the item is still mapped and shown.
                packageId?.let {
                    viewModel.packageIds.add(it.toInt())
                }
                viewModel.liveClassesPackageUIMapper.map(it)
            }
        }
    )

}

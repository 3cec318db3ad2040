/*
 * Maps each PagingData of live-class content to UI models with liveClassesContentUIMapper and
 * forwards it. It does not switch dispatchers or touch packageIds, so these items never affect the
 * pinned list filter.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class TodayLiveClassesContentCollector(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PackagesListingViewModel,
) : FlowCollector<PagingData<PackageDomainModel>> {

    override suspend fun emit(value: PagingData<PackageDomainModel>) = collector.emit(
        value.map { viewModel.liveClassesContentUIMapper.map(it) }
    )

}

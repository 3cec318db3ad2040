/*
 * Wraps a paged flow of live-class package domain models as a flow of UI model paging data. Every
 * collect call collects the source again through a new TodayLiveClassesCollector, which fills the
 * view model's packageIds as pages load.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TodayLiveClassesFlow(
    private val source: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel,
) : Flow<PagingData<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) = source.collect(
        TodayLiveClassesCollector(
            collector, viewModel
        )
    )
}

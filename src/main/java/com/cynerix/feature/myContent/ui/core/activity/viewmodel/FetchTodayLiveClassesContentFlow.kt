/*
 * Cold flow: each call to collect subscribes to the upstream paging flow and sends every
 * PagingData through FetchTodayLiveClassesContentCollector, which maps items with the view model's
 * mapper.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/** Mapped package-list flow of [PurchaseActivityViewModel.fetchTodayLiveClassesContent]. */
internal class FetchTodayLiveClassesContentFlow(
    private val upstream: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PurchaseActivityViewModel,
) : Flow<PagingData<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // The type argument is fixed to PagingData<PackageDomainModel>, so the collector's cast
        // always matches the upstream element type.
        upstream.collect(
            FetchTodayLiveClassesContentCollector<PagingData<PackageDomainModel>>(collector, viewModel)
        )
    }
}

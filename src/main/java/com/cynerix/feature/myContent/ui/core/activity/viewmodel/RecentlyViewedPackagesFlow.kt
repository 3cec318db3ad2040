package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a [Flow] of paged items and maps each emission to UI models via
 * [PurchaseListingActivityViewModel.recentlyViewedUIMapper] (off the main thread).
 */
internal class RecentlyViewedPackagesFlow(
    private val upstream: Flow<PagingData<ContentQuery>>,
    private val viewModel: PurchaseListingActivityViewModel
) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // Each collect subscribes to upstream again with a new collector, so every collection gets
        // its own mapping.
        upstream.collect(RecentlyViewedPackagesCollector(collector, viewModel))
    }
}

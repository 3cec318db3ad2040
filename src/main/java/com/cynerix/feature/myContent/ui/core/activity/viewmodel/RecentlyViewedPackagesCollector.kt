package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collector used by [RecentlyViewedPackagesFlow.collect]. It maps each paged item of an emission
 * with [PurchaseListingActivityViewModel.recentlyViewedUIMapper] on the IO dispatcher and passes
 * the result downstream.
 */
internal class RecentlyViewedPackagesCollector(
    private val downstream: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PurchaseListingActivityViewModel
) : FlowCollector<PagingData<ContentQuery>> {

    override suspend fun emit(value: PagingData<ContentQuery>) {
        // PagingData.map only records the transform, so each item is mapped on IO later, as its
        // page loads and is collected.
        val transformed = value.map { query ->
            withContext(Dispatchers.IO) {
                viewModel.recentlyViewedUIMapper.map(query)
            }
        }
        // Emits the wrapped PagingData once per upstream emission.
        downstream.emit(transformed)
    }
}

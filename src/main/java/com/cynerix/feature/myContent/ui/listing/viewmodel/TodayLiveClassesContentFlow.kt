/*
 * Adapts a paged flow of domain packages into a paged flow of UI packages. Each collect wraps the
 * caller's collector, together with the view model, in a TodayLiveClassesContentCollector.
 * Upstream is then collected through that wrapper, in the caller's coroutine.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TodayLiveClassesContentFlow(
    private val upstream: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel
) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        upstream.collect(
            TodayLiveClassesContentCollector(
                collector = collector,
                viewModel = viewModel
            )
        )
    }
}

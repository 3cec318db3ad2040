/*
 * Adapts domain-package paging data into UI-package paging data by routing each upstream snapshot
 * through FetchComingSoonLiveClassesCollector.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FetchComingSoonLiveClassesFlow(
    private val upstream: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel,
) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // Each collect wraps the caller's collector in a new adapter, so each separate collector
        // re-collects upstream.
        upstream.collect(FetchComingSoonLiveClassesCollector(collector, viewModel))
    }
}

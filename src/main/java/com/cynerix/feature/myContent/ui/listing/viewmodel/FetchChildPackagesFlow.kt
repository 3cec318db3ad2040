/*
 * Wraps a flow of domain-package paging data so that its collectors receive UI-package paging data
 * converted by FetchChildPackagesCollector.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FetchChildPackagesFlow(
    private val upstream: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel,
) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // Each collect call starts a new collection of upstream, and every snapshot passes through
        // a fresh adapter that shares the view model.
        upstream.collect(FetchChildPackagesCollector(collector, viewModel))
    }
}

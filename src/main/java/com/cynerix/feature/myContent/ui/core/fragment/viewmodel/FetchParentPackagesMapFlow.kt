/*
 * Turns a flow of paged domain packages into paged UI packages by collecting upstream through
 * FetchParentPackagesMapCollector, which maps items with the view model's parentPackageUIMapper.
 * Each collect call starts a new upstream collection, and because no dispatcher is switched here,
 * the mapping setup runs in the collector's own context.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FetchParentPackagesMapFlow(
    private val upstream: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: MyContentFragmentViewModel
) : Flow<PagingData<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        upstream.collect(FetchParentPackagesMapCollector(collector, viewModel))
    }
}

/*
 * Exposes a paging flow of domain packages as a paging flow of UI packages by collecting upstream
 * through ContinuePackagesCollector, which maps items with the view model's mapper.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContinuePackagesFlow(
    private val upstream: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PurchaseActivityViewModel
) : Flow<PagingData<PackageUiModel>> {
    /**
     * Each collect builds a new collector, and every one holds the same viewModel reference.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        upstream.collect(ContinuePackagesCollector(collector, viewModel))
    }
}

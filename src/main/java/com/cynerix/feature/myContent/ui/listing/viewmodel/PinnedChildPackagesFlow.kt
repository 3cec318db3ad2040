/*
 * Turns each list of domain packages from the upstream flow into a list of UI package models with
 * the view model's child mapper, doing the mapping on the IO dispatcher and emitting the results
 * in upstream order.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PinnedChildPackagesFlow(
    private val upstream: Flow<List<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel,
) : Flow<List<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<List<PackageUiModel>>) {
        // Each upstream list produces one emission, and an empty list is still emitted as an empty
        // list.
        upstream.collect { children ->
            val mapped =
                withContext(Dispatchers.IO) {
                    children.map { viewModel.childPackageUIMapper.map(it) }
                }
            // Emitting after withContext returns keeps the emit in the collector's own context.
            collector.emit(mapped)
        }
    }
}

/*
 * Wraps an upstream flow of domain package lists and exposes it as a flow of UI package lists. The
 * mapping and the recording of child ids happen in PinnedChildLiveClassesCollector.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PinnedChildLiveClassesFlow(
    private val upstream: Flow<List<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel
) : Flow<List<PackageUiModel>> {

    override suspend fun collect(
        collector: FlowCollector<List<PackageUiModel>>
    ) {
        // Each collect builds a fresh collector around the caller's collector, so every
        // subscription re-collects upstream and repeats the view model side effects.
        upstream.collect(
            PinnedChildLiveClassesCollector(
                downstream = collector,
                viewModel = viewModel
            )
        )
    }
}

package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every upstream value through childPackageUIMapper, a null to null; each collect starts a new
 * upstream collection.
 */
internal class FetchOneChildPackageMapFlow(
    private val upstream: Flow<PackageDomainModel?>,
    private val viewModel: MyContentFragmentViewModel
) : Flow<PackageUiModel?> {
    override suspend fun collect(collector: FlowCollector<PackageUiModel?>) {
        upstream.collect(FetchOneChildPackageMapCollector(collector, viewModel))
    }
}

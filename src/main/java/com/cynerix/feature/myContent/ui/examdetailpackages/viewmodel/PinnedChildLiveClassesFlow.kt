/*
 * Adapts a flow of domain package lists into UI package lists. Each collection subscribes to the
 * source and routes every emitted list through PinnedChildLiveClassesCollector, which forwards the
 * converted list downstream.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PinnedChildLiveClassesFlow(
    private val source: Flow<List<PackageDomainModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : Flow<List<PackageUiModel>> {
    /**
     * The source is collected only when this flow is collected, and again for each new collector.
     */
    override suspend fun collect(collector: FlowCollector<List<PackageUiModel>>) {
        source.collect(PinnedChildLiveClassesCollector(collector, viewModel))
    }
}

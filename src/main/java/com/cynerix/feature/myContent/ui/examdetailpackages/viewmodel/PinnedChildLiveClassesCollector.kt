package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.x0_2

internal class PinnedChildLiveClassesCollector(
    private val collector: FlowCollector<List<PackageUiModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : FlowCollector<List<PackageDomainModel>> {
    override suspend fun emit(value: List<PackageDomainModel>) {
        // The list is built in the x0_2.b() context and emitted after withContext returns, because
        // a flow may only emit from its collecting context.
        collector.emit(withContext(x0_2.b()) {
            buildPinnedChildLiveClassesPackageList(value, viewModel)
        })
    }
}

package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PinnedChildLiveClassesCollector(
    private val collector: FlowCollector<List<PackageUiModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : FlowCollector<List<PackageDomainModel>> {
    override suspend fun emit(value: List<PackageDomainModel>) {
        // The list is built on the IO dispatcher and emitted after withContext returns, because
        // a flow may only emit from its collecting context.
        collector.emit(withContext(kotlinx.coroutines.Dispatchers.IO) {
            PinnedChildLiveClassesPackageListTask(value, viewModel).run()
        })
    }
}

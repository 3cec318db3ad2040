/*
 * Turns a stream of paged package domain models into paged UI models, with
 * ChildPackagesFlowCollector doing the per-page mapping and filtering using state held by the view
 * model.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class ChildPackagesFlow(
    private val flow: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: ExamDetailPackageListingViewModel,
)
    : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        val flowCollector = ChildPackagesFlowCollector(collector, viewModel)
        // The view model is passed along so the collector can reach its mapper and excluded ids.
        flow.collect(flowCollector)
    }
}

/*
 * Adapts a paging stream of domain packages into a stream of UI package pages. Nothing runs until
 * collect is called, which subscribes to the source and passes each page to
 * ComingSoonLiveClassesFlowCollector together with the view model.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ComingSoonLiveClassesFlow(
    private val source: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : Flow<PagingData<PackageUiModel>> {
    override suspend fun collect(
        collector: FlowCollector<PagingData<PackageUiModel>>
    ) {
        // Each call to collect starts a new collection of the source.
        source.collect(ComingSoonLiveClassesFlowCollector(collector, viewModel))
    }
}

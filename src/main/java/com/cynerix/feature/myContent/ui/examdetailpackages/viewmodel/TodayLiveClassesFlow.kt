/*
 * Wraps a paging stream of domain packages as a paging stream of UI packages, passing each
 * emission to TodayLiveClassesCollector with the shared view model.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TodayLiveClassesFlow(
    private val source: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : Flow<PagingData<PackageUiModel>> {
    /**
     * Each collection collects the source again.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        source.collect(TodayLiveClassesCollector(collector, viewModel))
    }
}

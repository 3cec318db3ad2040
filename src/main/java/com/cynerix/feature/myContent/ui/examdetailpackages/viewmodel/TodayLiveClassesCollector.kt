/*
 * Maps domain paging data to UI packages for the view model, and records each item's non-null
 * child package id as a side effect.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class TodayLiveClassesCollector(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : FlowCollector<PagingData<PackageDomainModel>> {
    override suspend fun emit(value: PagingData<PackageDomainModel>) {
        // The transform runs lazily for each item as pages load, not here at emit, so ids are
        // added when the list is consumed.
        val data = value.map {
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                it.childPackageId
                    ?.let { id -> viewModel.childPackageIds.add(id.toInt()) }
                viewModel.liveClassesPackageUIMapper.map(it)
            }
        }
        collector.emit(data)
    }
}

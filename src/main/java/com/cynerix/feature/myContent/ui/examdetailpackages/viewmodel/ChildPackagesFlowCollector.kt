/*
 * Converts each page of package domain models into UI models for the child-package listing, hides
 * packages whose ids the view model marks as excluded, and forwards the resulting page downstream.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class ChildPackagesFlowCollector(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: ExamDetailPackageListingViewModel,
) : FlowCollector<PagingData<PackageDomainModel>> {

    override suspend fun emit(value: PagingData<PackageDomainModel>) {
        // Maps each package to its UI model off the main thread, then drops excluded ids.
        val data = value.map {
            withContext(Dispatchers.IO) {
                viewModel.childPackageUIMapper.map(it)
            }
        }.filter {
            // Filtering runs after mapping, so it tests the UI model's packageId; with excluded id
            // 7, a page of ids 5, 7 and 9 yields 5 and 9.
            !viewModel.excludedIds.contains(it.packageId)
        }
        collector.emit(data)
    }
}

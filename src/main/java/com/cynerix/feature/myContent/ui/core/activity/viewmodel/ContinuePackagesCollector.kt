/*
 * Converts each PagingData emission of domain packages into PagingData of UI packages with the
 * view model's continueLearningUIMapper, then forwards the result downstream.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class ContinuePackagesCollector(
    private val downstream: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PurchaseActivityViewModel
) : FlowCollector<PagingData<PackageDomainModel>> {
    override suspend fun emit(value: PagingData<PackageDomainModel>) {
        // The lambda runs per item as pages are delivered, so continueLearningUIMapper is read at
        // that time rather than once here.
        val data = value.map { viewModel.continueLearningUIMapper.map(it) }
        downstream.emit(data)
    }
}

package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class FetchParentPackagesMapCollector(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: MyContentFragmentViewModel
) : FlowCollector<PagingData<PackageDomainModel>> {
    override suspend fun emit(value: PagingData<PackageDomainModel>) {
        // PagingData.map applies parentPackageUIMapper to items as pages are delivered, not to the
        // whole list at this point.
        return collector.emit(value.map { viewModel.parentPackageUIMapper.map(it) })
    }
}

/*
 * Maps each page of package domain models to coming-soon UI models through ComingSoonPackageMapper
 * and forwards it; unlike the child-package collector, it neither filters nor switches dispatcher.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class ComingSoonLiveClassesFlowCollector(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: ExamDetailPackageListingViewModel,
) : FlowCollector<PagingData<PackageDomainModel>> {

    override suspend fun emit(value: PagingData<PackageDomainModel>) {
        // A new mapper is constructed for every item.
        val data = value.map { ComingSoonPackageMapper(viewModel)(it) }
        collector.emit(data)
    }
}

package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class FetchComingSoonLiveClassesCollector<T>(
    private val downstream: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PackagesListingViewModel,
) : FlowCollector<T> {

    /**
     * Maps every item on each page to a UI model with no filtering; each mapping runs inside
     * withContext on Dispatchers.IO.
     */
    override suspend fun emit(value: T) {
        downstream.emit((value as PagingData<PackageDomainModel>)
            .map {
                withContext(Dispatchers.IO) {
                    viewModel.liveClassesPackageUIMapper.map(it)
                }
            })
    }
}

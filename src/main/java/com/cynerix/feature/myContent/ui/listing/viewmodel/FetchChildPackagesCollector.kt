/*
 * Turns each paging snapshot of domain packages into UI packages: it maps items through the view
 * model's child mapper and hides items already listed in the view model's packageIds.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class FetchChildPackagesCollector<T>(
    private val downstream: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PackagesListingViewModel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Filtering runs after mapping, so it checks the UI model's packageId; if packageIds holds
        // id X, an item mapped to packageId X is dropped.
        downstream.emit((value as PagingData<PackageDomainModel>)
            .map {
                withContext(Dispatchers.IO) {
                    viewModel.childPackageUIMapper.map(it)
                }
            }
            .filter { viewModel.packageIds.contains(it.packageId).not() })
    }
}

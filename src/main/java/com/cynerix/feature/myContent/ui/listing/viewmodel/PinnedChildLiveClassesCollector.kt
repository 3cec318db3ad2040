/*
 * Collects lists of domain packages from an upstream flow and forwards them downstream as lists of
 * UI packages. Each list is mapped off the main thread with the view model's live-classes mapper.
 * While mapping, it also adds every non-null child package id to the view model's shared
 * packageIds collection. That collection is written from Dispatchers.Default, so concurrent
 * readers share it with this collector.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PinnedChildLiveClassesCollector<T>(
    private val downstream: FlowCollector<List<PackageUiModel>>,
    private val viewModel: PackagesListingViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Unchecked cast: every value must be a List<PackageDomainModel>, or a ClassCastException
        // is thrown here before anything is mapped.
        val domainList = value as List<PackageDomainModel>

        // Records each child package id on the view model while mapping to UI models
        val uiList = withContext(Dispatchers.Default) {
            domainList.map { domain ->
                domain.childPackageId?.let { childId ->
                    viewModel.packageIds.add(childId.toInt())
                }

                viewModel.liveClassesPackageUIMapper.map(domain)
            }
        }

        // Emitting after withContext returns keeps emission in the collector's own coroutine
        // context, as the Flow context rules require.
        downstream.emit(uiList)
    }
}

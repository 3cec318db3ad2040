/*
 * Builds a flow of package UI models: each collect call subscribes to upstream again through a
 * PackageDataMapCollector that holds the view model's mapper. No state is kept between
 * collections.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

// Maps every upstream package to its UI model wrapped in Resource.Success.
class PackageDataFlow(
    private val upstream: Flow<MyContentItem>,
    private val viewModel: PurchaseListingActivityViewModel) : Flow<Resource<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<PackageUiModel>>) {
        upstream.collect(PackageDataMapCollector(collector, viewModel))
    }
}

package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Flow that collects [upstream] through a [FetchParentPackageUsingIdInlinedMapCollector],
 * so that the mapped paging data reaches the given collector.
 */
internal class FetchParentPackageUsingIdInlinedMapFlow(private val upstream: Flow<PagingData<MyContentItem>>, private val model: PackagesListingViewModel) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // Cold: each collect call builds a new mapping collector around the given one; nothing
        // upstream runs until then.
        upstream.collect(FetchParentPackageUsingIdInlinedMapCollector(collector, model))
    }

}

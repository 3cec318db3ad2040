package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Flow that collects [upstream] through a [FetchContinueLearningDataInlinedMapCollector],
 * so that the mapped paging data reaches the given collector.
 */
internal class FetchContinueLearningDataInlinedMapFlow(private val upstream: Flow<PagingData<PackageDomainModel>>, private val model: PackagesListingViewModel) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // Cold: nothing upstream runs until collected, and each collect call wraps the given
        // collector in a new mapping collector.
        upstream.collect(FetchContinueLearningDataInlinedMapCollector(collector, model))
    }
}

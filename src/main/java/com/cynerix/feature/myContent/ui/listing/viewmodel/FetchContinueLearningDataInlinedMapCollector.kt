package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Collector used by [FetchContinueLearningDataInlinedMapFlow].
 * Maps each item of the received paging data with [FetchContinueLearningDataItemLambda.invoke] and emits the result to [downstream].
 */
internal class FetchContinueLearningDataInlinedMapCollector<T>(private val downstream: FlowCollector<PagingData<PackageUiModel>>, private val model: PackagesListingViewModel) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Unchecked cast: upstream must emit PagingData<PackageDomainModel>. The map is applied
        // lazily per item as pages load, not at this emit.
        val data = (value as PagingData<PackageDomainModel>).map {
            FetchContinueLearningDataItemLambda(model).invoke(it)
        }
        downstream.emit(data)
    }
}

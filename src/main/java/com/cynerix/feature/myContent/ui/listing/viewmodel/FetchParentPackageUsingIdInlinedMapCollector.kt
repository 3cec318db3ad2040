package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Collector used by [FetchParentPackageUsingIdInlinedMapFlow].
 * Maps each item of the received paging data with [FetchParentPackageUsingIdItemLambda.invoke] and emits the result to [downstream].
 */
internal class FetchParentPackageUsingIdInlinedMapCollector<T>(private val downstream: FlowCollector<PagingData<PackageUiModel>>, private val model: PackagesListingViewModel) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Unchecked cast: upstream must emit PagingData<MyContentItem>. Mapping runs lazily per
        // item as pages load, not at this emit.
        val data = (value as PagingData<MyContentItem>).map {
            FetchParentPackageUsingIdItemLambda(model).invoke(it)
        }
        downstream.emit(data)
    }
}

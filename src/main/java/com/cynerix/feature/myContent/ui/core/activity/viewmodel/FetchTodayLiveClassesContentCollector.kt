/*
 * Converts each PagingData of package domain models into PagingData of UI models and passes it on,
 * building one TodayLiveClassesItemMapper for each item.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/** Maps each page of [PurchaseActivityViewModel.fetchTodayLiveClassesContent] to UI models. */
internal class FetchTodayLiveClassesContentCollector<T : Any>(
    private val collector: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PurchaseActivityViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The map lambda is a suspend block, and coroutineScope gives the mapper a scope and waits
        // for any children it starts before the item is returned.
        val mapped = (value as PagingData<PackageDomainModel>).map { item ->
            coroutineScope { TodayLiveClassesItemMapper(viewModel, item).invoke(this) }
        }
        // Emits once for each upstream PagingData, in upstream order.
        collector.emit(mapped)
    }
}

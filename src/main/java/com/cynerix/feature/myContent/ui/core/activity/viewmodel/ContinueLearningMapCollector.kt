/*
 * Converts each paging data of package domain models from a source flow into paging data of UI
 * models and forwards it downstream.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class ContinueLearningMapCollector<T>(
    private val downstream: FlowCollector<PagingData<PackageUiModel>>,
    private val viewModel: PurchaseActivityViewModel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Items are mapped by ContinueLearningItemMapper as pages load, not during emit.
        downstream.emit((value as PagingData<PackageDomainModel>).map(ContinueLearningItemMapper(viewModel)))
        return Unit
    }
}

/*
 * Exposes a source flow of package domain paging data as UI model paging data, collecting it
 * through a ContinueLearningMapCollector built with the view model.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class ContinueLearningMapFlow(
    private val source: Flow<PagingData<PackageDomainModel>>,
    private val viewModel: PurchaseActivityViewModel,
) : Flow<PagingData<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        // Each collect wraps its own collector and collects the source again.
        source.collect(ContinueLearningMapCollector(collector, viewModel))
        return Unit
    }
}

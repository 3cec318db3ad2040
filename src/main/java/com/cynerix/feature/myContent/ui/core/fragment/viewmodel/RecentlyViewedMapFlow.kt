/*
 * Adapts a paging stream of ContentQuery into a paging stream of PackageUiModel, using the view
 * model's recentlyViewedUIMapper. Each upstream PagingData is re-emitted as one transformed
 * PagingData. PagingData.map applies the mapping lazily, as paging delivers items.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class RecentlyViewedMapFlow(private val flow: Flow<PagingData<ContentQuery>>,
                            private val myContentFragmentViewModel: MyContentFragmentViewModel) : Flow<PagingData<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
        flow.collect(object : FlowCollector<PagingData<ContentQuery>> {
            override suspend fun emit(value: PagingData<ContentQuery>) {
                collector.emit(
                    value.map { contentQuery ->
                        withContext(Dispatchers.IO) {
                            myContentFragmentViewModel.recentlyViewedUIMapper.map(contentQuery)
                        }
                    }
                )
            }
        }

        )
    }
}

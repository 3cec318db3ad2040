/*
 * Wraps a flow of listing-params paging data so that collectors receive content-item paging data
 * instead. Each collect call starts a new collection of the source and sends every emission
 * through a new ParentPackagesFromCacheCollector bound to that collector.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ParentPackagesFromCacheFlow(
    private val source: Flow<PagingData<ContentListingParams>>,
    private val repository: MyContentRepositoryImpl
) : Flow<PagingData<MyContentItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<MyContentItem>>) {
        source.collect(
            ParentPackagesFromCacheCollector(collector, repository)
        )
    }
}

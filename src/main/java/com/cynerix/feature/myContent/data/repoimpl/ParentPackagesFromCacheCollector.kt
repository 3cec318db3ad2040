/*
 * Turns each paging snapshot of listing params into a snapshot of content items and passes it
 * downstream. Each item goes through the repository's cache lambda, which switches to the IO
 * dispatcher once per item.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.FlowCollector

class ParentPackagesFromCacheCollector(
    private val downstream: FlowCollector<PagingData<MyContentItem>>,
    private val repository: MyContentRepositoryImpl
): FlowCollector<PagingData<ContentListingParams>>{
    override suspend fun emit(value: PagingData<ContentListingParams>) {
        // PagingData.map is lazy, so this lambda runs per item as pages are consumed, not during
        // emit itself.
        val pagingData = value.map {
            repository.getParentPackagesFromCacheLambda(it)
        }
        downstream.emit(pagingData)
    }

}

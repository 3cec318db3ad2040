/*
 * Converts each emitted page of cached parent-package entries into content items using the
 * repository's parent-package database mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Transforms every page of parent packages into content items.
 */
internal fun Flow<PagingData<ContentListingParams>>.toParentPackagePagingItems(repository: MyContentRepositoryImpl): Flow<PagingData<MyContentItem>> {
    // The flow map reaches each emitted PagingData, and the paging map inside converts its entries
    // as pages load, with no dispatcher switch.
    return map { pagingData ->
        pagingData.map { item: ContentListingParams ->
            repository.parentPackageDbMapper.map(item)
        }
    }
}

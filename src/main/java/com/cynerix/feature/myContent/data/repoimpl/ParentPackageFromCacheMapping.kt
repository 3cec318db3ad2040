/*
 * Converts each cached content-listing entry into a content item through the repository's
 * parent-package database mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

internal fun Flow<ContentListingParams>.toParentPackageItems(repository: MyContentRepositoryImpl): Flow<MyContentItem> {
    return map {
        // The mapper runs on the IO dispatcher, so the collecting thread is not blocked while each
        // entry is mapped.
        withContext(Dispatchers.IO) {
            repository.parentPackageDbMapper.map(it)
        }
    }
}

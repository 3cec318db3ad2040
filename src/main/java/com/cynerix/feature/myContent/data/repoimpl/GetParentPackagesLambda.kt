/*
 * Runs the parent package mapping on Dispatchers.IO, and the caller suspends until the mapped item
 * is returned.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyContentRepositoryImpl.getParentPackagesLambda(params: ContentListingParams) =
    withContext(Dispatchers.IO) {
        getParentPackagesDbLambda(params)
    }

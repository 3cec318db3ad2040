package com.cynerix.feature.myContent.data.repoimpl

import b6.ContentListingParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyContentRepositoryImpl.getParentPackagesFromCacheLambda(params: ContentListingParams) =
    withContext(Dispatchers.IO) {
        getParentPackagesFromCacheDbLambda(params)
    }

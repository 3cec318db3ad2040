package com.cynerix.feature.myContent.data.repoimpl

import b6.ContentListingParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyContentRepositoryImpl.getParentPackagesLambda(params: ContentListingParams) =
    withContext(Dispatchers.IO) {
        getParentPackagesDbLambda(params)
    }

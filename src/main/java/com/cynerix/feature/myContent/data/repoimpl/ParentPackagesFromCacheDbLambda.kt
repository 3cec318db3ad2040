package com.cynerix.feature.myContent.data.repoimpl

import b6.ContentListingParams

/**
 * Same mapping as getParentPackagesDbLambda, with no dispatcher switch here; callers wrap it.
 */
internal suspend fun MyContentRepositoryImpl.getParentPackagesFromCacheDbLambda(params: ContentListingParams) =
    parentPackageDbMapper.map(params)

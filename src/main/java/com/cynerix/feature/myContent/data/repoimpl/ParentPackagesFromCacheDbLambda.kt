/*
 * Maps cached listing params to a content item with the parent package mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams

internal suspend fun MyContentRepositoryImpl.getParentPackagesFromCacheDbLambda(params: ContentListingParams) =
    parentPackageDbMapper.map(params)

/*
 * Maps one listing-params value to a content item through the repository's parent package mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams

internal suspend fun MyContentRepositoryImpl.getParentPackagesDbLambda(params: ContentListingParams) =
    parentPackageDbMapper.map(params)

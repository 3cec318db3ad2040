/*
 * Does the same deletion as deleteRecentlyViewedDataLambda1: it removes the local recently viewed
 * entry for the query's content id and type.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.ContentQuery

internal suspend fun deleteRecentlyViewedDataLambda2(impl: MyContentRepositoryImpl, request: ContentQuery) {
  impl.localDataSource.deleteRecentlyViewed(request.contentId(), request.contentType())
}

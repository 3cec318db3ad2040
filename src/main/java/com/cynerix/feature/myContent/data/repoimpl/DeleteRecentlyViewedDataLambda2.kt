package com.cynerix.feature.myContent.data.repoimpl

import query.ContentQuery

/**
 * Removes the local recently-viewed entry keyed by the request's content id and type.
 */
internal suspend fun deleteRecentlyViewedDataLambda2(impl: MyContentRepositoryImpl, request: ContentQuery) {
  impl.localDataSource.deleteRecentlyViewed(request.contentId(), request.contentType())
}

/*
 * Deletes the local recently viewed entry that matches the query's content id and content type,
 * and suspends until the deletion is done.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.ContentQuery

internal suspend fun deleteRecentlyViewedDataLambda1(impl: MyContentRepositoryImpl, request: ContentQuery) {
  impl.localDataSource.deleteRecentlyViewed(request.contentId(), request.contentType())
}

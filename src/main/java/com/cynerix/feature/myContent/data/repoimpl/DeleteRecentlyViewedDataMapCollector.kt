/*
 * Deletes the recently viewed entry for request whenever true arrives, then forwards every value.
 */
package com.cynerix.feature.myContent.data.repoimpl

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

import com.cynerix.feature.myContent.domain.entities.ContentQuery

internal class DeleteRecentlyViewedDataMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val impl: MyContentRepositoryImpl,
    private val request: ContentQuery
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // withContext suspends until the deletion finishes on IO, so true is forwarded only
    // afterwards; if the deletion throws, the emit is skipped.
    if (value) withContext(Dispatchers.IO) { deleteRecentlyViewedDataLambda1(impl, request) }
    collector.emit(value)
  }
}

/*
 * Wraps a Boolean flow so that, on each collection, a true value first deletes the recently viewed
 * entry for request locally and is then forwarded; false passes straight through.
 */
package com.cynerix.feature.myContent.data.repoimpl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import com.cynerix.feature.myContent.domain.entities.ContentQuery

internal class DeleteRecentlyViewedDataMap(
    private val source: Flow<Boolean>,
    private val impl: MyContentRepositoryImpl,
    private val request: ContentQuery
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    source.collect(DeleteRecentlyViewedDataMapCollector(collector, impl, request))
  }
}

/*
 * Forwards each list from the source to the downstream collector as is, with no copying, filtering
 * or caching.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.BatchData

import kotlinx.coroutines.flow.FlowCollector

internal class BatchDataFromCacheMapCollector(
    private val collector: FlowCollector<List<BatchData>>
) : FlowCollector<List<BatchData>> {
  override suspend fun emit(value: List<BatchData>) = collector.emit(value)
}

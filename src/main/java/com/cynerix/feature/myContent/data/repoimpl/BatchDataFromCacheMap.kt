/*
 * Wraps a list flow; each collect call starts a fresh collection of source and forwards every list
 * unchanged.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.BatchData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatchDataFromCacheMap(
    private val source: Flow<List<BatchData>>
) : Flow<List<BatchData>> {
  override suspend fun collect(collector: FlowCollector<List<BatchData>>) {
    source.collect(BatchDataFromCacheMapCollector(collector))
  }
}

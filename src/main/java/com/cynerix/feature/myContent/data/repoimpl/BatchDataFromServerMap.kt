/*
 * Wraps a list flow so that, on each collection, every list is saved to the local data source with
 * first and second before it is emitted downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.BatchData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatchDataFromServerMap(
    private val source: Flow<List<BatchData>>,
    private val impl: MyContentRepositoryImpl,
    private val first: Int,
    private val second: Int
) : Flow<List<BatchData>> {
  override suspend fun collect(collector: FlowCollector<List<BatchData>>) {
    source.collect(BatchDataFromServerMapCollector(collector, impl, first, second))
  }
}

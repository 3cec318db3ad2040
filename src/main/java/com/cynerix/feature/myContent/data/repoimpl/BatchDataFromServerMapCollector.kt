package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.BatchData

import kotlinx.coroutines.flow.FlowCollector

internal class BatchDataFromServerMapCollector(
    private val collector: FlowCollector<List<BatchData>>,
    private val impl: MyContentRepositoryImpl,
    private val first: Int,
    private val second: Int
) : FlowCollector<List<BatchData>> {
  override suspend fun emit(value: List<BatchData>) {
    // The cache gets its own copy of the list; the original list is emitted downstream.
    impl.localDataSource.saveBatchList(value.toCollection(ArrayList()), first, second)
    // Downstream sees the list only after the insert returns. A failed insert stops emission and
    // propagates the exception.
    collector.emit(value)
  }
}

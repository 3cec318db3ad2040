/*
 * Wraps a paging flow so every PagingData the source emits goes through the collector's transform
 * before it reaches downstream; each collect call starts a new collection of source.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData

import com.cynerix.feature.myContent.data.BatchPackageDto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatchPackagesMap(
    private val source: Flow<PagingData<BatchPackageDto>>,
    private val impl: MyContentRepositoryImpl
) : Flow<PagingData<BatchPackageDto>> {
  override suspend fun collect(collector: FlowCollector<PagingData<BatchPackageDto>>) {
    source.collect(BatchPackagesMapCollector(collector, impl))
  }
}

/*
 * Replaces each emitted PagingData with the result of calling d on it with
 * batchPackagesTransform(impl), so downstream never receives the untransformed value.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.d

import com.cynerix.feature.myContent.data.BatchPackageDto

import kotlinx.coroutines.flow.FlowCollector

internal class BatchPackagesMapCollector(
    private val collector: FlowCollector<PagingData<BatchPackageDto>>,
    private val impl: MyContentRepositoryImpl
) : FlowCollector<PagingData<BatchPackageDto>> {
  override suspend fun emit(value: PagingData<BatchPackageDto>) {
    // The transform is built again from impl on every emission.
    collector.emit(value.d(batchPackagesTransform(impl)))
  }
}

/*
 * Maps each PagingData of cached package rows to PagingData of domain models before forwarding it
 * downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.FlowCollector

class PagingDataMappingCollector(
    private val collector: FlowCollector<PagingData<PackageDomainModel>>,
    private val repository: MyContentRepositoryImpl
): FlowCollector<PagingData<CachedPackageEntity>> {
    override suspend fun emit(value: PagingData<CachedPackageEntity>) {
        // PagingData.map is lazy, so items are converted as pages load, each through a new
        // ChildPackageDomainMapping that does the work on IO.
        val data = value.map {
            ChildPackageDomainMapping(repository).invoke(it)
        }
        collector.emit(data)
    }
}

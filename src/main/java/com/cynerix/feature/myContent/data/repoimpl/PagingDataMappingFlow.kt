/*
 * Adapts a flow of paged cached package rows into a flow of paged domain models by collecting the
 * source through a PagingDataMappingCollector on each collection, so every PagingData is mapped
 * before the downstream collector receives it.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PagingDataMappingFlow(
    private val flow: Flow<PagingData<CachedPackageEntity>>,
    private val repository: MyContentRepositoryImpl
): Flow<PagingData<PackageDomainModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        flow.collect(
           PagingDataMappingCollector(
               collector = collector,
               repository = repository
           )
        )
    }
}

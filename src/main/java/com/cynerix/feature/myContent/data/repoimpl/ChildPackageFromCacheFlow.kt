/*
 * Presents a flow of cached package rows as a flow of domain models: each collection collects the
 * source once through a ChildPackageFromCacheCollector, so every row is mapped as it arrives.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChildPackageFromCacheFlow(
    private val flow: Flow<CachedPackageEntity>,
    private val repository: MyContentRepositoryImpl
): Flow<PackageDomainModel> {
    override suspend fun collect(collector: FlowCollector<PackageDomainModel>) {
       flow.collect(ChildPackageFromCacheCollector(
            collector = collector,
            repository = repository
        ))
    }
}

/*
 * Sits between a flow of cached package rows and a downstream collector, mapping each row to a
 * domain model before passing it on.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ChildPackageFromCacheCollector(
    private val collector: FlowCollector<PackageDomainModel>,
    private val repository: MyContentRepositoryImpl

): FlowCollector<CachedPackageEntity> {
    override suspend fun emit(value: CachedPackageEntity) {
        // The mapping runs on IO, but the emit below happens after withContext returns, back on
        // the collector's context, as flows require.
        val mappedEntity = withContext(Dispatchers.IO) {
            repository.childPackageDbMapper.map(value)
        }
        collector.emit(mappedEntity)
    }
}

/*
 * Turns each cached package row from a source flow into a domain model and passes it downstream.
 * The mapping runs on the IO dispatcher, and emission then resumes in the collector's own context.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ChildPackageDomainCollector<T>(
    private val collector: FlowCollector<PackageDomainModel>,
    private val impl: MyContentRepositoryImpl,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val data =
            withContext(Dispatchers.IO) {
                // A value of T that is not a CachedPackageEntity fails this cast with
                // ClassCastException.
                impl.childPackageDbMapper.map(value as CachedPackageEntity)
            }
        collector.emit(data)
    }
}

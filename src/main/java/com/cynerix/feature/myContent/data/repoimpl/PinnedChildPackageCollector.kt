/*
 * Turns each emitted list of cached packages into a list of domain models via
 * getPinnedChildPackage and forwards that list downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PinnedChildPackageCollector(
    private val collector: FlowCollector<List<PackageDomainModel>>,
    private val repo: MyContentRepositoryImpl,
) : FlowCollector<List<CachedPackageEntity>> {
    override suspend fun emit(value: List<CachedPackageEntity>) {
        // Items are mapped one after another, each on the IO dispatcher
        val packageList = value.map { packageInfo ->
            withContext(Dispatchers.IO) {
                getPinnedChildPackage(repo, packageInfo)
            }
        }
        // Downstream receives nothing until every item is mapped; an empty input list emits an
        // empty list.
        collector.emit(packageList)
    }
}

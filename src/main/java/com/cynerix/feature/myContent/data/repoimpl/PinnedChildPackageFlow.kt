/*
 * Flow that, on each collect, collects the cached-package upstream through a
 * PinnedChildPackageCollector, so every upstream list reaches the caller as mapped domain models.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PinnedChildPackageFlow(
    private val upstream: Flow<List<CachedPackageEntity>>,
    private val repo: MyContentRepositoryImpl,
) : Flow<List<PackageDomainModel>> {
    override suspend fun collect(collector: FlowCollector<List<PackageDomainModel>>) {
        upstream.collect(PinnedChildPackageCollector(collector, repo))
    }
}

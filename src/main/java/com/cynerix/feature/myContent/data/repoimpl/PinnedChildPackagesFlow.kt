/*
 * Exposes a flow of cached package entity lists as a flow of domain package lists. Each collect
 * call subscribes to the upstream flow again, with a new PinnedChildPackagesCollector that sends
 * results to the caller's collector.
 */
package com.cynerix.feature.myContent.data.repoimpl

class PinnedChildPackagesFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<List<com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity>>,
    private val repository: MyContentRepositoryImpl,
) : kotlinx.coroutines.flow.Flow<List<com.cynerix.feature.myContent.domain.entities.PackageDomainModel>> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<com.cynerix.feature.myContent.domain.entities.PackageDomainModel>>) {

        upstream.collect(PinnedChildPackagesCollector(
            repository = repository,
            downstream = collector
        ))
    }
}

/*
 * Turns a flow of package entity lists into a flow of live-class domain package lists. Each
 * collect call subscribes upstream with a new PinnedLiveClassesCollector tied to the given
 * repository.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal class PinnedLiveClassesFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<List<com.cynerix.feature.myContent.data.db.entity.PackageEntity>>,
    private val repository: MyContentRepositoryImpl,
) : kotlinx.coroutines.flow.Flow<List<com.cynerix.feature.myContent.domain.entities.PackageDomainModel>> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<com.cynerix.feature.myContent.domain.entities.PackageDomainModel>>) {
        upstream.collect(PinnedLiveClassesCollector(repository, collector))
    }

}

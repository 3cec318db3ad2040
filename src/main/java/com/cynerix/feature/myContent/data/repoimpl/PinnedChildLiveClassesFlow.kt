/*
 * Turns an upstream flow of package entity lists into a flow of domain model lists by wrapping
 * each downstream collector in a PinnedChildLiveClassesCollector. Filtering, local inserts and
 * mapping then run once per upstream emission, and only while something collects this flow.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PinnedChildLiveClassesFlow constructor(
    private val upstream: Flow<List<PackageEntity>>,
    private val repository: MyContentRepositoryImpl,
) : Flow<List<PackageDomainModel>> {

    override suspend fun collect(collector: FlowCollector<List<PackageDomainModel>>) {
        upstream.collect(
            PinnedChildLiveClassesCollector(
                collector,
                repository
            )
        )
    }
}

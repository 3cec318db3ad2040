/*
 * Presents an upstream flow of entity pages as a cold flow of domain model pages. Nothing runs
 * until collect is called.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ComingSoonLiveClassesWithExamFlow(
    private val upstream: Flow<PagingData<PackageEntity>>,
    private val repository: MyContentRepositoryImpl
) : Flow<PagingData<PackageDomainModel>> {
    /**
     * Each collection subscribes to upstream once and sends every page through a new
     * ComingSoonLiveClassesWithExamCollector.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        upstream.collect(ComingSoonLiveClassesWithExamCollector(collector, repository))
    }
}

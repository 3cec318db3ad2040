/*
 * Cold flow that presents continue-learning entity pages as domain model pages by sending upstream
 * emissions through ContinueLearningCollector.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContinueLearningFlow(
    private val upstream: Flow<PagingData<PackageEntity>>,
    private val repository: MyContentRepositoryImpl
) : Flow<PagingData<PackageDomainModel>> {
    /**
     * Every call to collect starts a separate upstream collection with its own collector instance.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        upstream.collect(ContinueLearningCollector(collector, repository))
    }
}

/*
 * Exposes a paging flow of package rows as pages of domain packages. Each collect call collects
 * the source and routes every page through a new ComingSoonMappedFlowCollector, which converts the
 * page and emits it to the caller's collector.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ComingSoonMappedFlow(
    private val source: Flow<PagingData<PackageEntity>>,
    private val repository: MyContentRepositoryImpl,
) : Flow<PagingData<PackageDomainModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        source.collect(
            ComingSoonMappedFlowCollector(collector, repository)
        )
    }
}

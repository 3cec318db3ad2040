package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts the entity paging stream into a domain-model stream by routing every upstream emission
 * through TodayLiveClassesCollector.
 */
class TodayLiveClassesFlow(
    private val upstream: Flow<PagingData<PackageEntity>>,
    private val impl: MyContentRepositoryImpl
) : Flow<PagingData<PackageDomainModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        return upstream.collect(TodayLiveClassesCollector(collector, impl))
    }

}

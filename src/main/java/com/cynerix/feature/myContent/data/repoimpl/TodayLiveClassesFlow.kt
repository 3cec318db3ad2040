/*
 * Flow that, on each collect, collects the upstream PagingData flow through a
 * TodayLiveClassesCollector, so callers receive only today's live classes as domain models.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TodayLiveClassesFlow(
    private val upstream: Flow<PagingData<PackageEntity>>,
    private val repo: MyContentRepositoryImpl,
) : Flow<PagingData<PackageDomainModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        upstream.collect(TodayLiveClassesCollector(collector, repo))
    }
}

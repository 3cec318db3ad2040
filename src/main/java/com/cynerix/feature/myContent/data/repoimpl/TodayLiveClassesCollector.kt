/*
 * Keeps only entities passing isLiveToday in each PagingData and maps them through
 * mapTodayLiveClass, which also stores them as live-class children; paging applies both steps
 * lazily as pages load, not at emit.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import kotlinx.coroutines.flow.FlowCollector

class TodayLiveClassesCollector(
    private val collector: FlowCollector<PagingData<PackageDomainModel>>,
    private val repo: MyContentRepositoryImpl,
) : FlowCollector<PagingData<PackageEntity>> {
    override suspend fun emit(value: PagingData<PackageEntity>) {
        collector.emit(
            value.filter {
                it.isLiveToday()
            }.map {
                mapTodayLiveClass(repo, it)
            },
        )
    }
}

/*
 * Keeps only the package entities whose shifted time window contains the current time. It maps
 * those entities to domain packages on the IO dispatcher and emits the resulting list downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import java.util.Date

internal class PinnedLiveClassesCollector(
    private val repository: MyContentRepositoryImpl,
    private val downstream: kotlinx.coroutines.flow.FlowCollector<
        in List<com.cynerix.feature.myContent.domain.entities.PackageDomainModel>
        >,
) : kotlinx.coroutines.flow.FlowCollector<@JvmSuppressWildcards List<com.cynerix.feature.myContent.data.db.entity.PackageEntity>> {

    override suspend fun emit(value: List<com.cynerix.feature.myContent.data.db.entity.PackageEntity>) {

        downstream.emit(
            // Keeps packages whose start and end times, shifted back by 19,800,000 ms (5 h 30 min), enclose the current time
            value.filter { (it.startTime ?: 0L) - 1.98E7 <= Date().time && (it.endTime ?: 0L) - 1.98E7 >= Date().time }.map {
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    repository.liveClassesPackagesDbMapper.map(it)
                }
            }
        )
    }

}

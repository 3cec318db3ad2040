/*
 * Narrows each emitted package list to live classes whose shifted time window contains the current
 * moment. It records each of them locally as a live-class child package, maps them to domain
 * models and forwards the mapped list downstream in one emission.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PinnedChildLiveClassesCollector<T> constructor(
    private val collector: FlowCollector<List<PackageDomainModel>>,
    private val repository: MyContentRepositoryImpl,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val list = value as List<PackageEntity>

        // 1.98E7 ms is 5h30m, taken off both bounds before comparing with now
        val filteredList = list.filter {
            (it.startTime ?: 0L) - 1.98E7 <= Date().time && (it.endTime
                ?: 0L) - 1.98E7 >= Date().time
        }

        // Each item's insert and mapping run one after another on the IO dispatcher.
        val packages = filteredList.map {
            withContext(Dispatchers.IO) {
                repository.localDataSource.insertChildPackage(
                    packageId = it.packageId,
                    category = PackageCategories.LIVE_CLASS.tag,
                    parentPackageId = it.parentPackageId
                )
                repository.liveClassesPackagesDbMapper.map(it)
            }
        }
        collector.emit(packages)
    }
}

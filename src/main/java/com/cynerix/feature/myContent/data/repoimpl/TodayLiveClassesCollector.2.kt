package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import java.util.Date

class TodayLiveClassesCollector(
    private val downstream: FlowCollector<PagingData<PackageDomainModel>>,
    private val impl: MyContentRepositoryImpl
) : FlowCollector<PagingData<PackageEntity>> {
    /**
     * Keeps only packages live at the current moment, then maps each one. Mapping also writes to
     * the local database.
     */
    override suspend fun emit(value: PagingData<PackageEntity>) {
        downstream.emit(value
            .filter { it.isLiveToday() }
            .map { it.toLiveClassModel(impl) }
        )
    }

}

// Both bounds are shifted back by 1.98E7 ms (5 h 30 min) before comparing with the current time.
private fun PackageEntity.isLiveToday() =
    (startTimeMillis ?: 0L) - 1.98E7 <= Date().time &&
            (endTimeMillis ?: 0L) - 1.98E7 >= Date().time

/**
 * Runs on the IO dispatcher because it writes to the local data source. The package is tagged as a
 * live class with its code before it is converted to a domain model.
 */
private suspend fun PackageEntity.toLiveClassModel(impl: MyContentRepositoryImpl) =
    withContext(Dispatchers.IO) {
        impl.localDataSource.updateLiveClassPackage(id, PackageCategories.LIVE_CLASS.tag, code)
        impl.liveClassesPackagesDbMapper.toDomainModel(this@toLiveClassModel)
    }

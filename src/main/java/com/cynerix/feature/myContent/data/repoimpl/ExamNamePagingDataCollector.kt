package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.FlowCollector

class ExamNamePagingDataCollector(
    private val collector: FlowCollector<PagingData<PackageDomainModel>>,
    private val repository: MyContentRepositoryImpl
) : FlowCollector<PagingData<CachedPackageEntity>> {
    override suspend fun emit(value: PagingData<CachedPackageEntity>) {
        // Like PagingDataMappingCollector, but each item goes through
        // ChildPackageDomainMapping. The transform still runs lazily, per item, as pages
        // load.
        val data = value.map{
          ChildPackageDomainMapping(repository).invoke(it)
        }
        collector.emit(data)
    }
}

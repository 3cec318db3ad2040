/*
 * Exposes a flow of paged cached package rows as paged domain models; each collection collects the
 * source through an ExamNamePagingDataCollector, which maps the items of every PagingData emission
 * with ChildPackageDomainMapping.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExamNamePagingDataFlow(
    private val flow: Flow<PagingData<CachedPackageEntity>>,
    private val repository: MyContentRepositoryImpl
) : Flow<PagingData<PackageDomainModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PackageDomainModel>>) {
        flow.collect(
           ExamNamePagingDataCollector(
               collector = collector,
               repository = repository
           )
        )
    }
}

/*
 * Receives pages of package rows and passes pages of domain packages to the downstream collector,
 * converting each row with the repository's live-classes mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ComingSoonMappedFlowCollector<T>(
    private val collector: FlowCollector<PagingData<PackageDomainModel>>,
    private val repository: MyContentRepositoryImpl,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            (value as PagingData<PackageEntity>).map {
                withContext(Dispatchers.IO) {
                    repository.liveClassesPackagesDbMapper.map(it)
                }
            }
        )
    }
}

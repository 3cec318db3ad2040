/*
 * Wraps a downstream collector of domain model pages so that it can collect PagingData of package
 * entities, converting each page before passing it on.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class ComingSoonLiveClassesWithExamCollector(
    private val downstream: FlowCollector<PagingData<PackageDomainModel>>,
    private val repository: MyContentRepositoryImpl
) : FlowCollector<PagingData<PackageEntity>> {
    /**
     * Each item in the page goes through toComingSoonLiveClassDomainModel when PagingData.map
     * transforms it.
     */
    override suspend fun emit(value: PagingData<PackageEntity>) {
        downstream.emit(value.map { repository.toComingSoonLiveClassDomainModel(it) })
    }
}

/*
 * Collector that maps each incoming PagingData of package entities to domain models with
 * mapContinueLearningData, then forwards the result downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class ContinueLearningCollector(
    private val downstream: FlowCollector<PagingData<PackageDomainModel>>,
    private val repository: MyContentRepositoryImpl
) : FlowCollector<PagingData<PackageEntity>> {
    /**
     * One converted PagingData is emitted for each upstream emission. Items are mapped as the
     * paging library reads them.
     */
    override suspend fun emit(value: PagingData<PackageEntity>) {
        downstream.emit(
            value.map { item -> repository.mapContinueLearningData(item) }
        )
    }
}

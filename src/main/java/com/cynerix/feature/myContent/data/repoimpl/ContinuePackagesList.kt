/*
 * Converts a flow of paged continue-learning entities into a flow of paged package domain models.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingData
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun MyContentRepositoryImpl.continuePackagesList(
    entityFlow: Flow<PagingData<ContinueLearningEntity>>
): Flow<PagingData<PackageDomainModel>> = entityFlow.map { pagingData ->
    continuePackagesPaging(pagingData)
}

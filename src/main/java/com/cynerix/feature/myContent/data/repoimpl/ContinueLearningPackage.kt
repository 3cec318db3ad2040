package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import database.ContinueLearningEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyContentRepositoryImpl.continueLearningPackage(
    entity: ContinueLearningEntity
): PackageDomainModel = withContext(Dispatchers.IO) {
    mapContinueLearningEntity(entity)
}

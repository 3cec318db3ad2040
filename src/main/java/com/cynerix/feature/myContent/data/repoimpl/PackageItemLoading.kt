/*
 * Runs mapPackageEntity on the IO dispatcher, so the per-item conversion that
 * continuePackagesPaging requests stays off the collecting coroutine's thread.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyContentRepositoryImpl.loadPackageItem(
    entity: ContinueLearningEntity
): PackageDomainModel = withContext(Dispatchers.IO) {
    mapPackageEntity(entity)
}

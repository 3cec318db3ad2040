/*
 * Converts a continue-learning entity into a package domain model with continueLearningDbMapper,
 * the same mapper that mapContinueLearningEntity uses.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity

internal fun MyContentRepositoryImpl.mapPackageEntity(
    entity: ContinueLearningEntity
): PackageDomainModel {
    return continueLearningDbMapper.map(entity)
}

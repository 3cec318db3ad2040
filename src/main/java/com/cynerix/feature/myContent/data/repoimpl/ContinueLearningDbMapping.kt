/*
 * Converts one stored continue-learning entity into a package domain model by delegating to
 * continueLearningDbMapper on the caller's thread.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity

internal fun MyContentRepositoryImpl.mapContinueLearningEntity(
    entity: ContinueLearningEntity
): PackageDomainModel {
    return continueLearningDbMapper.map(entity)
}

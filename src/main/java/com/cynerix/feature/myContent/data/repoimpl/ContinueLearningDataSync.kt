/*
 * Turns a flow of continue-learning entity lists into a flow of saves, using the same page and
 * category tag for every emission.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun MyContentRepositoryImpl.continueLearningDataSync(
    entityFlow: Flow<List<ContinueLearningEntity>>,
    page: Int,
    categoryTag: PackageCategories
): Flow<Unit> = entityFlow.map { entities ->
    saveContinueLearningData(
        entities = entities,
        page = page,
        categoryTag = categoryTag
    )
}

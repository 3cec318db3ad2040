/*
 * Writes one batch of continue-learning entities to the local data source in two calls, in a fixed
 * order.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity

internal fun MyContentRepositoryImpl.saveContinueLearningData(
    entities: List<ContinueLearningEntity>,
    page: Int,
    categoryTag: PackageCategories
): Unit {
    // An empty package list is passed for this page and the category's tag before the entities
    // below are saved.
    localDataSource.updateCachedPackages(
        page = page,
        categoryName = categoryTag.tag,
        packageDomainList = emptyList()
    )
    localDataSource.saveContinueLearning(dataList = entities)
}

/*
 * Builds a cold flow that fetches one page of continue-learning items for a package and emits them
 * as a list of entities, choosing the endpoint by category. Each response item is stamped with the
 * package id and category tag before it goes to the mapper, and the list is emitted once per
 * collection.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import kotlinx.coroutines.flow.flow

/**
 * A non-success response or a null body ends the flow without emitting; a thrown error, including
 * one from emit or a cancellation, is rethrown to the collector.
 */
internal fun MyContentRemoteDataSourceImpl.getContinueLearningDataSync(category: PackageCategories, packageId: Int, pageNo: Int) = flow {
    runCatching {
        // Only TEST_SERIES uses testSeriesInterface; LIVE_CLASS and E_BOOKS have their own
        // endpoints, and every other category falls to the generic one.
        val apiResponse = when (category) {
            PackageCategories.LIVE_CLASS -> apiInterface.getLiveClassContinueLearning(packageId = packageId, pageNo = pageNo)
            PackageCategories.TEST_SERIES -> testSeriesInterface.getTestSeriesContinueLearning(packageId = packageId, pageNo = pageNo)
            PackageCategories.E_BOOKS -> apiInterface.getEBooksContinueLearning(packageId = packageId, pageNo = pageNo)
            else -> {
                apiInterface.getContinueLearning(packageId = packageId, pageNo = pageNo)
            }
        }
        if (apiResponse.isSuccessful) {
            apiResponse.body()?.let {
                val entity = mutableListOf<ContinueLearningEntity>()
                // A body whose data is null still emits an empty list.
                it.data?.forEach { item ->
                    item.packageId = packageId
                    item.category = category.tag
                    entity.add(continueLearningApiMapper.map(item))
                }
                emit(entity)
            }
        }
    }.getOrThrow()
}

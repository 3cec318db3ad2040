/*
 * Exposes a flow of each cached exam entity's category names, so an exam with a missing category
 * list emits an empty list.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun MyContentRepositoryImpl.examSpecificCategoriesFromCache(
    myContentFlow: Flow<ManageExamEntity>
): Flow<List<String>> {
    return myContentFlow.map { value ->
        examSpecificCategories(value)
    }
}

package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.MyContentDataDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun MyContentRepositoryImpl.examSpecificCategoriesFromCache(
    myContentFlow: Flow<MyContentDataDao>
): Flow<List<String>> {
    // One category list per cache emission; repeated equal lists still emit.
    return myContentFlow.map { value ->
        examSpecificCategories(value)
    }
}

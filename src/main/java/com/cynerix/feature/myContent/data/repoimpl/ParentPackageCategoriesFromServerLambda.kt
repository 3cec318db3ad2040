package com.cynerix.feature.myContent.data.repoimpl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class ParentPackageCategoriesFromServerLambda(
    private val repository: MyContentRepositoryImpl,
    private val parentPackageId: Int,
) {

    /**
     * Stores the fetched categories for the parent package, then emits them; emits null when none came back.
     */
    suspend operator fun invoke(categories: List<String>?): Flow<List<String>?> {
        // A null list skips the save, so this call leaves any previously stored categories
        // untouched.
        categories?.let {
            repository.localDataSource.updateBatchCategories(it, parentPackageId)
            // The save finishes before the flow is returned, so collectors see already-stored
            // data.
            return flowOf(it)
        } ?: return flowOf(null)
    }


}

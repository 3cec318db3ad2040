/*
 * Supplies paging sources of cached packages for one parent package and category, asking the
 * repository's local data source for a new source on every invocation, as a pager's source factory
 * is called each time the data is invalidated.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingSource
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories

class ChildPackagesPagingSourceFactory(
    private val repository: MyContentRepositoryImpl,
    private val parentPackageId: Int,
    private val category: PackageCategories,
    private val isExamModeEnabled: Boolean,
    private val childIds: List<String>

) : () -> PagingSource<Int, CachedPackageEntity> {
    override fun invoke(): PagingSource<Int, CachedPackageEntity> {

        val mDataSourceFactory = repository.localDataSource
            .getBatchPagingSource(
                selectedExams = if (isExamModeEnabled) {
                    if (childIds.size == 1) {
                        childIds[0]
                    } else {
                        childIds.joinToString(separator = ",")
                    }
                } else {
                  ""
                },
                parentPackageId = parentPackageId,
                category = category
            )

        return mDataSourceFactory
    }
}

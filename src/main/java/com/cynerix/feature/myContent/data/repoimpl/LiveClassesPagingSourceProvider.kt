/*
 * Builds a new local-database paging source on each invocation, filtered by parent package and
 * content flag, and by a tag string only when exam mode is on.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingSource
import com.cynerix.feature.myContent.data.db.entity.PackageEntity

internal class LiveClassesPagingSourceProvider(
    private val repo: MyContentRepositoryImpl,
    private val parentPackageId: Int,
    private val isExamModeEnabled: Boolean,
    private val packageTags: List<String>,
    private val isContentData: Boolean,
) : () -> PagingSource<Int, PackageEntity> {
    override operator fun invoke(): PagingSource<Int, PackageEntity> {
        // Stays empty outside exam mode; in exam mode an empty list also joins to empty, while
        // tags a and b give "a, b".
        var packageTagsArg: String = ""
        if (isExamModeEnabled) {
            packageTagsArg = if (packageTags.size == 1) {
                packageTags[0]
            } else {
                packageTags.joinToString(
                    transform = examModeSeparator,
                )
            }
        }
        return repo.localDataSource.getContentOrBatchPagingSource(
            parentPackageId,
            packageTagsArg,
            isContentData,
        )
    }
}

/*
 * Gives the Pager a new PagingSource on each call. It picks either the full content query or the
 * card-limited one from localDataSource for the given parent package.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingSource
import com.cynerix.feature.myContent.data.db.entity.PackageEntity

internal class ComingSoonLiveClassesWithExamPagingSourceFactory(
    private val isShowMoreClicked: Boolean,
    private val repository: MyContentRepositoryImpl,
    private val parentPackageId: Int,
    private val isExamModeEnabled: Boolean,
    private val examId: String,
    private val uiCardsLimit: Int
) : () -> PagingSource<Int, PackageEntity> {
    override fun invoke(): PagingSource<Int, PackageEntity> {
        // Outside exam mode, an empty exam id is passed instead of the stored one.
        val currentExamId = if (isExamModeEnabled) examId else ""
        return if (isShowMoreClicked) {
            repository.localDataSource.getContentPagingSource(
                parentPackageId,
                currentExamId
            )
        } else {
            // Without show-more, uiCardsLimit is passed along to limit how many rows the query
            // returns.
            repository.localDataSource.getLimitedContentPagingSource(
                parentPackageId,
                currentExamId,
                uiCardsLimit
            )
        }
    }
}

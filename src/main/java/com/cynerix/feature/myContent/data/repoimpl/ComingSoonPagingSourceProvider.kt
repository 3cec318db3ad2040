/*
 * Each call asks the repository's local data source for a paging source of content under
 * parentPackageId. Once show more is clicked, it asks for the full listing; otherwise, it asks for
 * a listing capped at uiCardsLimit. When exam mode is off, the exam filter passed is empty.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.PagingSource
import com.cynerix.feature.myContent.data.db.entity.PackageEntity

class ComingSoonPagingSourceProvider(
    private val isShowMoreClicked: Boolean,
    private val repository: MyContentRepositoryImpl,
    private val parentPackageId: Int,
    private val isExamModeEnabled: Boolean,
    private val examNames: List<String>,
    private val uiCardsLimit: Int,
): () -> PagingSource<Int, PackageEntity> {
    override fun invoke() = if (isShowMoreClicked) {
        repository.localDataSource.getContentPagingSource(
            packageId = parentPackageId,
            examId = if (isExamModeEnabled) {
                // A single exam name passes unchanged. Otherwise, the names are joined with
                // joinToString's default ", " separator, so ["A", "B"] gives "A, B" and an empty
                // list gives "". The limited branch below does the same.
                if (examNames.size == 1) {
                    examNames[0] ?: ""
                } else {
                    examNames.joinToString(
                        transform = ShowMoreExamSeparator
                    ) ?: ""
                }
            } else {
                ""
            }
        )
    } else {
        repository.localDataSource.getLimitedContentPagingSource(
            packageId = parentPackageId,
            examId = if (isExamModeEnabled) {
                if (examNames.size == 1) {
                    examNames[0] ?: ""
                } else {
                    examNames.joinToString(
                        transform = LimitedExamSeparator
                    ) ?: ""
                }
            } else {
                ""
            },
            uiCardsLimit = uiCardsLimit
        )
    }
}

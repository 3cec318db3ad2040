/*
 * Saves an exam selection for a parent package. It turns the first exam-code entry into numeric
 * ids, wraps them with the package id in a request, and returns the remote source's flow.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.ManageExamRequest
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.Flow

internal class ManageExamSelectionLoader(
    private val parentPackageId: Int,
    private val impl: MyContentRepositoryImpl,
    private val isMahaPack: Boolean
) {
    suspend operator fun invoke(examCodes: List<String>): Flow<SectionCategories?> {
        // Only examCodes[0] is read, as a comma-separated id list: "3,7" becomes [3, 7]. An empty
        // list or a non-numeric piece throws.
        val examNames = examCodes[0].split(",").map { it.toLong() }
        val examSelection = ManageExamRequest(parentPackageId, examNames)
        return impl.remoteDataSource.saveManageExamSelection(
            examSelection,
            isMahaPack
        )
    }
}

/*
 * Holds a pinned package selection change as a suspend block over a coroutine scope, so it can be
 * launched later with all its arguments fixed.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import kotlinx.coroutines.CoroutineScope

internal class UpdatePinnedPackageSelectionAction(
    private val viewModel: ExamDetailPackageListingViewModel,
    private val category: PackageCategories,
    private val parentPackageId: Int,
    private val packageId: Int,
    private val isCourseSelected: Boolean,
    private val examId: String,
    private val isExamModeEnabled: Boolean
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        // Ignores the passed scope and forwards the six captured values unchanged to the view
        // model's use case, which performs the selection update.
        viewModel.myContentUseCase.updatePinnedPackageSelection(
            category, parentPackageId, packageId, isCourseSelected, examId, isExamModeEnabled
        )
    }
}

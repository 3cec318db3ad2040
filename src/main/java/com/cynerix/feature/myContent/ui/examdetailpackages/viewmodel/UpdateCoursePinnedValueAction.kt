/*
 * Packs one pin or unpin request into a suspend block over a coroutine scope, matching the block
 * type of launch, with every argument fixed when the object is built.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import kotlinx.coroutines.CoroutineScope

internal class UpdateCoursePinnedValueAction(
    private val viewModel: ExamDetailPackageListingViewModel,
    private val category: PackageCategories,
    private val parentPackageId: Int,
    private val packageId: Int,
    private val isCoursePinned: Boolean,
    private val examId: String,
    private val isExamModeEnabled: Boolean
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope is ignored; the captured values go unchanged, in constructor order, to the
        // view model's use case.
        viewModel.myContentUseCase.updateCoursePinnedValue(
            category, parentPackageId, packageId, isCoursePinned, examId, isExamModeEnabled
        )
    }
}

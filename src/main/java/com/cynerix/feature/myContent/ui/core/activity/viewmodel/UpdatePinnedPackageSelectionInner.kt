/*
 * Hands a pinned package selection to the use case: category, parent and child package ids, course
 * flag, exam id and exam mode flag.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.mappings.PackageCategories

internal suspend inline fun PurchaseActivityViewModel.updatePinnedPackageSelectionInner(
    category: PackageCategories,
    parentPackageId: Int,
    packageId: Int,
    isCourseSelected: Boolean,
    examId: String,
    isExamModeEnabled: Boolean
) {
    // Arguments are positional and two are Ints, so swapping them would still compile.
    myContentUseCase.updatePinnedPackageSelection(
        category,
        parentPackageId,
        packageId,
        isCourseSelected,
        examId,
        isExamModeEnabled
    )
}

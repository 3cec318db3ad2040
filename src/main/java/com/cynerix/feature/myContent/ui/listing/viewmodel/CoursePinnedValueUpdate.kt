package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.data.mappings.PackageCategories

internal class CoursePinnedValueUpdate(
    private val viewModel: PackagesListingViewModel,
    private val category: PackageCategories,
    private val parentPackageId: Int,
    private val packageId: Int,
    private val isCoursePinned: Boolean,
    private val examId: String,
    private val isExamModeEnabled: Boolean,
) : PackagesListingViewModel.CacheUpdateStrategy {
    override suspend fun execute() {
        // Argument order must match updateCoursePinned; parentPackageId and packageId are both
        // Int, so a swap would still compile.
        viewModel.myContentUseCase.updateCoursePinnedValue(
            category,
            parentPackageId,
            packageId,
            isCoursePinned,
            examId,
            isExamModeEnabled,
        )
    }
}

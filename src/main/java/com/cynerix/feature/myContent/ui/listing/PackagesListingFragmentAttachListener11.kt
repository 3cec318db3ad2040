package com.cynerix.feature.myContent.ui.listing

import com.cynerix.analytics.Analytics
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.flow.first
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Suspends until both pinned lists are read. If anything is pinned, it hands off to unpinning
 * instead of opening the package.
 */
private suspend fun PackagesListingFragment.attachListener11(
    packageUiModel: PackageUiModel
) {
    // first() takes only the first emission and throws if the flow completes without one. A null
    // list counts as empty.
    val pinnedPackages = viewModel
        .fetchPinnedPackages(
            parentPackageId,
            packageCategory,
            examModeEnabled,
            "",
            true
        )
        .first()
        .orEmpty()

    val pinnedPracticeResource = viewModel
        .fetchPinnedContent(
            parentPackageId,
            packageCategory,
            examModeEnabled,
            "",
            true
        )
        .first()
        .orEmpty()

    // One non-empty list is enough. The package opens only when both are empty.
    if ((pinnedPackages + pinnedPracticeResource).isNotEmpty()) {
        onUnpinSelect(packageUiModel)
    } else {
        // Falls back to MANAGE_EXAMS when the launching intent has no section extra.
        val sectionId: Int = requireActivity()
            .intent
            .getIntExtra(
                "SECTION_TYPE_ID",
                SectionCategories.MANAGE_EXAMS.id
            )

        if (batch) {
            // A missing certificate id is logged as 0.
            Analytics.logExamPackageClick(
                mainParentPackageId,
                mainParentPackageName,
                examName,
                packageUiModel.id,
                parentPackageName,
                packageUiModel.certificateId ?: 0
            )
        } else {
            Analytics.logPackageView(
                packageUiModel.certificateId ?: 0,
                packageUiModel.packageName,
                packageUiModel.categoryName,
                when (sectionId) {
                    // Only these two sections log "package_m_view".
                    SectionCategories.YOUR_EXAMS.id,
                    SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id -> "package_m_view"

                    else -> "package_view"
                }, examModeEnabled
            )
        }

        // Analytics is already logged here, so a null intent still records a view but shows an
        // error toast instead of navigating.
        packageUiModel.toIntent(requireContext())?.let {
            requireActivity().startActivity(
                it
                    .putExtra(
                        "isLiveDoubtEnabled",
                        liveDoubtEnabled
                    )
                    .putExtra(
                        "INTENT_MAIN_PARENT_PACKAGE_NAME",
                        mainParentPackageName
                    )
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
                    .putExtra(
                        "INTENT_MAIN_PARENT_PACKAGE_ID",
                        mainParentPackageId
                    )
                    .putExtra("IS_BATCH", batch)
            )
        } ?: ToastHelper.show(
            requireActivity(),
            requireActivity()
                .resources
                .getString(R.string.something_went_wrong), ToastType.ERROR
        )
    }
}

package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.analytics.Analytics
import kotlinx.coroutines.flow.first

/**
 * Opens the package when the exam has no courses or products; otherwise runs pin selection.
 */
internal class ExamDetailPackageListingFragmentAttachListener6Lambda1(
    private val fragment: ExamDetailPackageListingFragment,
    private val packageItem: PackageUiModel
) {
    suspend fun execute() {
        // The first emission of each flow is taken, and null is read as empty.
        val courses = fragment.viewModel.getCourses(
            fragment.parentPackageId,
            fragment.packageCategory,
            true,
            fragment.examId.toString(),
            true
        ).first() ?: emptyList()
        val products = fragment.viewModel.getProducts(
            fragment.parentPackageId,
            fragment.packageCategory,
            true,
            fragment.examId.toString(),
            true
        ).first() ?: emptyList()
        // Null and empty results are treated the same, so either leads to opening the package.
        if ((courses + products).isEmpty()) {
            if (fragment.isBatch) {
                Analytics.logBatchPackageOpened(
                    fragment.mainParentPackageId,
                    fragment.parentPackageName,
                    fragment.examName,
                    packageItem.packageId ?: 0
                )
            } else {
                Analytics.logPackageOpened(
                    packageItem.packageId ?: 0,
                    packageItem.packageTitle,
                    packageItem.packageType,
                    "exam_view",
                    true
                )
            }
            // If no intent can be built, an error toast is the only result.
            val intent = packageItem.createIntent(fragment.requireContext())
            if (intent != null) {
                fragment.requireActivity().startActivity(
                    intent.putExtra("isLiveDoubtEnabled", fragment.isLiveDoubtEnabled)
                        .putExtra("INTENT_PRODUCTS", fragment.products)
                        .putExtra("INTENT_COURSES", fragment.courses)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", fragment.mainParentPackageId)
                        .putExtra("IS_BATCH", fragment.isBatch)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", fragment.parentPackageName)
                )
            } else {
                ToastHelper.show(
                    fragment.requireActivity(),
                    fragment.requireActivity().resources.getString(R.string.something_went_wrong),
                    ToastType.ERROR
                )
            }
        } else {
            fragment.onPinSelection(packageItem)
        }
    }
}

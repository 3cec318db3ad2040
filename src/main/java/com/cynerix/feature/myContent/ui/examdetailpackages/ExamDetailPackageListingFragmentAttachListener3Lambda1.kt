package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.analytics.Analytics
import kotlinx.coroutines.flow.first

/**
 * Opens the package directly when the exam has neither courses nor products; otherwise hands the
 * item to pin selection.
 */
internal class ExamDetailPackageListingFragmentAttachListener3Lambda1(
    private val fragment: ExamDetailPackageListingFragment,
    private val packageItem: PackageUiModel
) {
    suspend fun execute() {
        // Only the first emission of each flow is read, and a null result counts as an empty list.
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
        // Both lists being null or empty sends the tap to open, never to pin.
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
            // createIntent can return null; then only an error toast is shown and nothing is
            // launched.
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
                    fragment.requireActivity(), fragment.requireActivity().resources.getString(
                        R.string.something_went_wrong
                    ), ToastType.ERROR
                )
            }
        } else {
            fragment.onPinSelection(packageItem)
        }
    }
}

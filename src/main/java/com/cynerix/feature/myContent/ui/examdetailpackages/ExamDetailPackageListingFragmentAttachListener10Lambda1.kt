package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.analytics.Analytics
import kotlinx.coroutines.flow.first

/**
 * Same open-or-act flow, but a non-empty exam unpins the item instead of pinning it.
 */
internal class ExamDetailPackageListingFragmentAttachListener10Lambda1(
    private val fragment: ExamDetailPackageListingFragment,
    private val packageItem: PackageUiModel
) {
    suspend fun execute() {
        // Each flow contributes only its first value; null becomes an empty list.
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
        // Only when courses and products are both empty is the package opened.
        if ((courses + products).isEmpty()) {
            if (fragment.isBatch) {
                Analytics.logBatchPackageOpened(
                    fragment.mainParentPackageId,
                    fragment.parentPackageName,
                    fragment.examName,
                    packageItem.packageId ?: 0
                )
            } else {
                // The final argument here is false, where the pin-selection variants pass true.
                Analytics.logPackageOpened(
                    packageItem.packageId ?: 0,
                    packageItem.packageTitle,
                    packageItem.packageType,
                    "exam_view",
                    false
                )
            }
            // A null intent shows the error toast instead of starting an activity.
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
            // Reached only when at least one course or product exists.
            fragment.unPinItem(packageItem)
        }
    }
}

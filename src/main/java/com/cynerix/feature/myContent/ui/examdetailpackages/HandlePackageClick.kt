package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.firstOrNull
import com.cynerix.analytics.Analytics

/**
 * Handles click on a package item
 */
suspend fun ExamDetailPackageListingFragment.handlePackageClick(item: PackageUiModel) {
    // firstOrNull reads only the first emission of each flow, and orEmpty turns an empty flow into
    // an empty list.
    val pinnedItems = viewModel.getPinnedItemsFlow(
        parentPackageId, packageCategory, true, examId.toString(), true
    ).firstOrNull().orEmpty()

    val regularExamItems = viewModel.getItemsFlow(parentPackageId, packageCategory, true, examId.toString(), true).firstOrNull().orEmpty()

    // If any pinned or regular item exists, the click unpins this item. Analytics and navigation
    // run only when both lists are empty.
    if ((pinnedItems + regularExamItems).isNotEmpty()) {
        unPinItem(item)
    } else {
        // A null item id is logged as 0 in both analytics branches.
        if (isBatch) {
            Analytics.logBatchPackageView(
                mainParentPackageId,
                parentPackageName,
                examName,
                item.id ?: 0
            )
        } else {
            Analytics.logExamView(
                item.id ?: 0,
                item.packageName,
                item.packageSlug,
                "exam_view",
                false
            )
        }
        // When createIntent returns null, an error toast is shown instead of starting an activity.
        item.createIntent(requireContext())?.let {
            requireActivity().startActivity(
                it.putExtra(
                    "isLiveDoubtEnabled",
                    isLiveDoubtEnabled
                ).putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    .putExtra("IS_BATCH", isBatch)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
            )
        } ?: ToastHelper.show(
            requireActivity(),
            requireActivity().resources.getString(R.string.something_went_wrong),
            ToastType.ERROR
        )
    }
}

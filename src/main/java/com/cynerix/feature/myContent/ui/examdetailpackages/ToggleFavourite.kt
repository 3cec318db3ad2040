package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.firstOrNull
import com.cynerix.utils.MessageHelper

/**
 * Toggles favourite state for package item
 */
suspend fun ExamDetailPackageListingFragment.toggleFavourite(item: PackageUiModel) {
    // Nothing happens when the item id is null.
    item.id?.let {
        // Both branches call pinItem with !isFavourite and then removeFavourite with false. Here,
        // pinItem receives false.
        if (item.isFavourite) {
            viewModel.pinItem(
                packageCategory,
                parentPackageId,
                it,
                !item.isFavourite,
                examId.toString(),
                true
            )
            viewModel.removeFavourite(
                packageCategory,
                parentPackageId,
                it,
                false,
                examId.toString(),
                true
            )
            MessageHelper.showMessage(
                MainApp.getInstance().applicationContext,
                getString(R.string.remove_from_fav)
            )
        } else {
            val pinnedItems = viewModel.getPinnedItemsFlow(
                parentPackageId,
                packageCategory,
                true,
                examId.toString(),
                true
            ).firstOrNull().orEmpty()

            val regularExamItems = viewModel.getItemsFlow(
                parentPackageId,
                packageCategory,
                true,
                examId.toString(),
                true
            ).firstOrNull().orEmpty()

            // The pin limit counts the fetched items plus pinnedCount and pinnedCourseCount, and
            // allows pinning only below 3. For example, 1 item + 1 + 0 = 2 pins, while 2 items + 1
            // + 0 = 3 shows the alert.
            if ((pinnedItems + regularExamItems).size + pinnedCount + pinnedCourseCount < 3) {
                viewModel.pinItem(
                    packageCategory,
                    parentPackageId,
                    it,
                    !item.isFavourite,
                    examId.toString(),
                    true
                )
                viewModel.removeFavourite(
                    packageCategory,
                    parentPackageId,
                    it,
                    false,
                    examId.toString(),
                    true
                )
                MessageHelper.showMessage(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.mark_as_fav)
                )
            } else {
                // At the limit no state changes; only the alert is shown.
                MessageHelper.showMessage(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.pin_selection_fav_alert)
                )
            }
        }
    }
}

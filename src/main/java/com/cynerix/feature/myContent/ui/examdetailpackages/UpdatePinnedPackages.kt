package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

private fun ExamDetailPackageListingFragment.__updatePinnedPackages(items: List<PackageUiModel>, addToPinnedList: Boolean) {
    // Items whose packageId is null are skipped and make no pin or unpin call.
    items.map { packageUiModel ->
        packageUiModel.packageId?.let {
            pinViewModel.pin(
                packageCategory,
                parentPackageId,
                it.toInt(),
                addToPinnedList,
                examId.toString(),
                true
            )
            pinViewModel.unpin(
                packageCategory,
                parentPackageId,
                it.toInt(),
                false,
                examId.toString(),
                true
            )
        }
    }
    // Both adapters leave the loading state after every item is handled, including for an empty
    // list.
    coursesAdapter.setLoading(isLoading = false)
    pinCoursesAdapter.setLoading(isLoading = false)
    // The success message shows only when adding to the pinned list.
    if (addToPinnedList) {
        MessageHelper.show(
            MainApp.getInstance().applicationContext,
            getString(R.string.pin_sucessfully_message)
        )
    }
}

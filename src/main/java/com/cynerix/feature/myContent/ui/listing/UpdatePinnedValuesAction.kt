package com.cynerix.feature.myContent.ui.listing

import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.utils.MessageHelper

class UpdatePinnedValuesAction(
    val items: List<PackageUiModel>,
    val addToPinnedList: Boolean,
    private val fragment: PackagesListingFragment
) : () -> Unit {

    override fun invoke() {
        updatePinnedValues()
    }

    private fun updatePinnedValues() {
        // Items without a packageId trigger no updates.
        val jobs = items.map { item ->
            item.packageId?.let { packageId ->
                val job = fragment.getViewModelOf.updatePinnedStatus(
                    fragment.getPackageCategory,
                    fragment.getParentPackageId,
                    packageId,
                    addToPinnedList,
                    "",
                    fragment.getExamModeEnabled
                )
                // Alongside the pin change, each package's status is set to false with the same
                // category, parent and exam-mode values.
                fragment.getViewModelOf.updatePackageStatus(
                    fragment.getPackageCategory,
                    fragment.getParentPackageId,
                    packageId,
                    false,
                    "",
                    fragment.getExamModeEnabled
                )
                job
            }
        }
        // Selection ends even when no item had a packageId.
        fragment.getYourCoursesAdapter.setSelectionMode(false)
        fragment.getPinCoursesAdapter.setSelectionEnabled(false)
        // Only pinning shows a message; unpinning is silent.
        if (addToPinnedList) {
            MessageHelper.showMessage(
                MainApp.getInstance().applicationContext,
                fragment.getString(R.string.pin_sucessfully_message)
            )
        }
    }
}

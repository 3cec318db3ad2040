/*
 * Chooses the next step from a parent's child package count: exactly one child starts collecting
 * that child, and more than one or none opens the purchase screen.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import androidx.lifecycle.lifecycleScope

internal suspend fun MyContentFragment.onChildCount(
    packageModel: PackageUiModel,
    isLiveClassDoubtRoomEnabled: Boolean,
    count: Int
) {
    when {
        count == 1 -> {
            // The job is kept in childFlowJob, and its collection runs only while the fragment's
            // lifecycle is at least started.
            childFlowJob = lifecycleScope.launchWhenStarted {
                collectChildPackages(packageModel, isLiveClassDoubtRoomEnabled)
            }
        }
        count > 1 -> {
            if (!needsRefresh)
                requireActivity().startActivity(
                    getPurchaseActivityIntent(SectionCategories.YOUR_COURSES, packageModel)
                )
            cancelJobs()
        }
        else -> {
            if (!needsRefresh)
                requireActivity().startActivity(
                    getPurchaseActivityIntent(null, packageModel).putExtra(
                        "NO_CONTENT_AVAILABLE", true
                    )
                )
            cancelJobs()
        }
    }
}

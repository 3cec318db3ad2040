package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import androidx.lifecycle.lifecycleScope

/**
 * Opens the listing that fits the number of child packages.
 */
internal suspend fun PurchaseListingActivity.invokeWithCount(
    count: Int,
    packagesModel: PackageUiModel
) {
    // Exactly one child opens its purchase directly, more than one opens YOUR_COURSES, and zero or
    // a negative count opens the empty listing.
    when {
        // The jobs are cancelled later in startPurchaseFor, not in this branch.
        count == 1 -> _multiParentJob = lifecycleScope.c { awaitChildPackages(packagesModel) }
        count > 1 -> {
            // Starts the activity only while UI updates are disabled, but always cancels jobs.
            if (!isUiUpdatesEnabled())
                startActivity(
                    buildPurchaseIntentFor(
                        sectionCategory = SectionCategories.YOUR_COURSES,
                        packagesModel = packagesModel
                    )
                )
            invokeCancelJobs()
        }
        // No child packages: open the listing in its empty state.
        else -> {
            if (!isUiUpdatesEnabled())
                startActivity(
                    buildPurchaseIntentFor(
                        sectionCategory = null,
                        packagesModel = packagesModel
                    ).putExtra(
                        /* name = */ "NO_CONTENT_AVAILABLE",
                        /* value = */ true
                    )
                )
            invokeCancelJobs()
        }
    }
}

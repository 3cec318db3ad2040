/*
 * Routes on a child-package count. Exactly one child hands off to awaitChildPackages in a new
 * coroutine kept in multiParentJob. More than one opens the YOUR_COURSES purchase listing. Zero,
 * or any negative count, takes the else branch. Both listing branches start an activity only while
 * isUiUpdatesEnabled is false, and call cancelJobs in any case.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Opens the listing that fits the number of child packages.
 */
internal suspend fun PurchaseListingActivity.invokeWithCount(
    count: Int,
    packagesModel: PackageUiModel
) {
    when {
        // The fetch runs on lifecycleScope, so it ends with the activity's lifecycle rather than
        // with this call.
        count == 1 -> multiParentJob = lifecycleScope.launch { awaitChildPackages(packagesModel) }
        count > 1 -> {
            if (!isUiUpdatesEnabled)
                startActivity(
                    buildPurchaseIntent(
                        sectionCategories = SectionCategories.YOUR_COURSES,
                        packagesModel = packagesModel
                    )
                )
            cancelJobs()
        }
        // No child packages: open the listing in its empty state.
        else -> {
            if (!isUiUpdatesEnabled)
                startActivity(
                    buildPurchaseIntent(
                        sectionCategories = null,
                        packagesModel = packagesModel
                    ).putExtra(
                        /* name = */ "NO_CONTENT_AVAILABLE",
                        /* value = */ true
                    )
                )
            cancelJobs()
        }
    }
}

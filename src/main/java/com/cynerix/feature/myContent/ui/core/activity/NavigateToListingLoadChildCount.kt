/*
 * Fetches a package's child-package count and passes each emitted count to invokeWithCount.
 * Unknown category codes fall back to LIVE_CLASS, and a null id becomes 0.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun PurchaseListingActivity.loadChildCount(
    packagesModel: PackageUiModel
) {
    // Cleared first so the downstream branches may start activities.
    isUiUpdatesEnabled = false
    myContentViewModel.fetchChildPackagesCount(
        packagesModel.packageId ?: 0,
        PackageCategories.findByTag(packagesModel.category) ?: PackageCategories.LIVE_CLASS,
        packagesModel.isExamModeEnabled
    ).collectLatest {
        invokeWithCount(it, packagesModel)
    }
}

package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun PurchaseListingActivity.awaitChildPackages(
    packagesModel: PackageUiModel
) {
    // A bundle's card names no category of its own: its one course's category is the bundle's
    // (its first); unknown category codes fall back to LIVE_CLASS. collectLatest cancels an
    // unfinished startPurchaseFor when a newer package arrives.
    myContentViewModel.fetchOneChildPackage(
        packagesModel.packageId ?: 0,
        PackageCategories.findByTag(packagesModel.category)
            ?: PackageCategories.findByTag(packagesModel.categories.firstOrNull()) ?: PackageCategories.LIVE_CLASS
    ).collectLatest { startPurchaseFor(it) }
}

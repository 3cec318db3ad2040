package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Loads the packages, taking the paged path when there are more than 20 children.
 */
internal suspend fun PurchaseListingActivity.loadPackages(
    packagesModel: PackageUiModel
) {
    when {
        // Paged only above 20 children; exactly 20 or fewer loads in one call with the count.
        packagesModel.getChildCount() > 20 -> {
            loadPackagesPaged(packagesModel)
        }
        else -> {
            actionInvokeContentLoad(
                false,
                packagesModel,
                packagesModel.getChildCount()
            )
        }
    }
}

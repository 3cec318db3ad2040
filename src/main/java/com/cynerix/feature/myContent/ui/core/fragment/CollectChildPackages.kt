/*
 * Collects the single child package of a parent from the view model and passes each emission to
 * handleChildPackage, which opens it or shows an error.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyContentFragment.collectChildPackages(
    packageModel: PackageUiModel,
    isLiveClassDoubtRoomEnabled: Boolean
) {
    // A missing packageId becomes 0, and an unknown category tag falls back to LIVE_CLASS.
    myContentViewModel.fetchOneChildPackage(
        packageModel.packageId ?: 0,
        PackageCategories.findByTag(packageModel.category) ?: PackageCategories.LIVE_CLASS
    ).collectLatest {
        handleChildPackage(it, isLiveClassDoubtRoomEnabled)
    }
}

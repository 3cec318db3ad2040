/*
 * Asks the view model how many child packages a parent has and passes each count to onChildCount,
 * which chooses the next screen.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyContentFragment.fetchChildCounts(
    packageModel: PackageUiModel,
    isLiveClassDoubtRoomEnabled: Boolean
) {
    // Cleared first so that onChildCount and handleChildPackage may start an activity;
    // handleChildPackage sets it back to true.
    needsRefresh = false
    myContentViewModel.fetchChildPackagesCount(
        packageModel.packageId ?: 0,
        PackageCategories.findByTag(packageModel.category) ?: PackageCategories.LIVE_CLASS,
        packageModel.isExamModeEnabled
    ).collectLatest { onChildCount(packageModel, isLiveClassDoubtRoomEnabled, it) }
}

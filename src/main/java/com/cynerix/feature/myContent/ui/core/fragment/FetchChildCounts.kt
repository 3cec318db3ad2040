package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyContentFragment.fetchChildCounts(
    packageModel: PackageUiModel,
    isLiveClassDoubtRoomEnabled: Boolean
) {
    // This is cleared first so the coming count or child package can open one screen.
    needsRefresh = false
    viewModel.fetchChildPackagesCount(
        packageModel.parentId,
        PackageCategories.fromValue(packageModel.categoryType) ?: PackageCategories.LIVE_CLASS,
        packageModel.includeHidden
    ).collectLatest { onChildCount(packageModel, isLiveClassDoubtRoomEnabled, it) }
}

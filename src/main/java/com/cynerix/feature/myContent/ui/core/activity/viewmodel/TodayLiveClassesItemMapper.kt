package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.CoroutineScope
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/** Per-item package mapping of [PurchaseActivityViewModel.fetchTodayLiveClassesContent] (suspend). */
internal class TodayLiveClassesItemMapper(
    private val viewModel: PurchaseActivityViewModel,
    private val packageDomainModel: PackageDomainModel,
) {
    /**
     * Reads viewModel.liveClassesContentUIMapper on each call, so the mapper present at call time is used,
     * not one captured earlier.
     */
    suspend operator fun invoke(scope: CoroutineScope): PackageUiModel =
        viewModel.liveClassesContentUIMapper.map(packageDomainModel)
}

package com.cynerix.feature.myContent.ui.listing.viewmodel

internal class NotifyMeCacheUpdate(
    private val viewModel: PackagesListingViewModel,
    private val packageId: Int,
    private val notifyMe: Boolean,
) : PackagesListingViewModel.CacheUpdateStrategy {
    override suspend fun execute() {
        // Values are fixed at construction, so every execute call sends the same update.
        viewModel.myContentUseCase.updateNotifyMeDataToCache(packageId, notifyMe)
    }
}

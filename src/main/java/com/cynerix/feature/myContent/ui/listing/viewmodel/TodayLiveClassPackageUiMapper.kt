/*
 * Maps one domain package to a UI package with the view model's live-classes content mapper. The
 * mapping runs on Dispatchers.Default and suspends the caller until the result is ready.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TodayLiveClassPackageUiMapper(
    private val viewModel: PackagesListingViewModel
) {

    suspend operator fun invoke(
        domain: PackageDomainModel
    ): PackageUiModel = withContext(Dispatchers.Default) {
        viewModel.liveClassesContentUIMapper.map(domain)
    }
}

/*
 * Maps one domain package to its UI model with the view model's liveClassesContentUIMapper,
 * suspending the caller while the mapping runs on Dispatchers.IO.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.withContext

/**
 * Runs fetchTodayLiveClassesPackage on the IO dispatcher.
 */
internal class FetchTodayLiveClassesMapper(private val viewModel: PurchaseActivityViewModel) {
    suspend operator fun invoke(model: PackageDomainModel): PackageUiModel {
        // withContext returns the mapper's result and rethrows any exception the mapper throws.
        return withContext(kotlinx.coroutines.Dispatchers.IO) {
            viewModel.liveClassesContentUIMapper.map(model)
        }
    }
}

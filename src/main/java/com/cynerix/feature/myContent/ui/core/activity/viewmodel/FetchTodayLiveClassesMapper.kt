package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.x0_2

/**
 * Runs fetchTodayLiveClassesPackage under the context that x0_2.b() returns.
 */
internal class FetchTodayLiveClassesMapper(private val viewModel: PurchaseActivityViewModel) {
    suspend operator fun invoke(model: PackageDomainModel): PackageUiModel {
        // The caller suspends until the package mapping finishes inside withContext.
        return withContext(x0_2.b()) {
            viewModel.fetchTodayLiveClassesPackage(model)
        }
    }
}

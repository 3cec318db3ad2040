/*
 * Turns one continue-learning package domain model into its UI model through the view model's
 * continueLearningUIMapper, run on the IO dispatcher.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Maps a continue-learning package to its UI model on the IO dispatcher.
 */
@Suppress("unused")
internal class ContinueLearningItemMapper(
    private val viewModel: PurchaseActivityViewModel,
) : suspend (PackageDomainModel) -> PackageUiModel {
    override suspend fun invoke(model: PackageDomainModel): PackageUiModel {
        // Each item switches to IO and resumes on the caller's context with the result.
        return withContext(Dispatchers.IO) {
            this@ContinueLearningItemMapper.viewModel.continueLearningUIMapper
                .map(model)
        }
    }
}

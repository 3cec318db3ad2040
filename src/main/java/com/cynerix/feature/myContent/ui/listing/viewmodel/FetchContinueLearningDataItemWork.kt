/*
 * Hands one continue-learning item to the view model's continueLearningUIMapper; a fresh instance
 * is created per item and holds only the view model reference.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Maps a single item for [FetchContinueLearningDataItemLambda].
 */
internal class FetchContinueLearningDataItemWork(private val model: PackagesListingViewModel) {

    suspend fun run(item: PackageDomainModel): PackageUiModel {
        return model.continueLearningUIMapper.map(item)
    }
}

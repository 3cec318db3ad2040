/*
 * Converts one PackageDomainModel to a PackageUiModel; the continue-learning collector creates a
 * fresh instance for each paged item.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Runs [FetchContinueLearningDataItemWork.run] on [Dispatchers.IO].
 */
internal class FetchContinueLearningDataItemLambda(private val model: PackagesListingViewModel) {

    suspend operator fun invoke(item: PackageDomainModel): PackageUiModel {
        // Suspends the paging map until the mapper returns, then resumes on the caller's
        // dispatcher.
        return withContext( Dispatchers.IO) {
            FetchContinueLearningDataItemWork(model).run(item)
        }
    }
}

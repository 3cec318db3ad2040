/*
 * Maps each emitted list of pinned package domain models to UI models and passes the result to the
 * wrapped collector. Any package whose packageId is already in the view model's packageIds is left
 * out.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PinnedCourseListCollector(
    private val collector: FlowCollector<List<PackageUiModel>>,
    private val viewModel: PackagesListingViewModel,
) : FlowCollector<List<PackageDomainModel>> {

    /**
     * Mapping and filtering run on Dispatchers.IO, and the downstream emit resumes in the caller's
     * context. Only ids added to packageIds before this list arrives can exclude a package, so one
     * emitted list is never filtered again later.
     */
    override suspend fun emit(value: List<PackageDomainModel>) = collector
        .emit(
            withContext(Dispatchers.IO) {
                // Skip packages whose ids were already collected from today's live classes
                value.map { viewModel.childPackageUIMapper.map(it) }
                    .filterNot { viewModel.packageIds.contains(it.packageId) }
            }
        )
}

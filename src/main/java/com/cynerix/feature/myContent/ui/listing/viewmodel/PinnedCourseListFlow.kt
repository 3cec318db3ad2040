/*
 * Adapts a flow of pinned package domain lists into a flow of UI model lists. Each call to collect
 * starts a new collection of the source through a fresh PinnedCourseListCollector tied to the
 * caller's collector and the shared view model.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PinnedCourseListFlow(
    private val source: Flow<List<PackageDomainModel>>,
    private val viewModel: PackagesListingViewModel,
) : Flow<List<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<List<PackageUiModel>>) = source.collect(
        PinnedCourseListCollector(
            collector, viewModel
        )
    )
}

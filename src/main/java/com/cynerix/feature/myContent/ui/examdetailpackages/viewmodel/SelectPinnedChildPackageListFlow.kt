/*
 * Cold flow that adapts domain package lists to UI model lists. Every collect starts a fresh
 * upstream collection and routes each emitted list through a SelectPinnedChildPackageListCollector
 * bound to the downstream collector.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SelectPinnedChildPackageListFlow(
    private val upstream: Flow<List<PackageDomainModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : Flow<List<PackageUiModel>> {

    override suspend fun collect(collector: FlowCollector<List<PackageUiModel>>) {
        upstream.collect(
            SelectPinnedChildPackageListCollector(
                collector = collector,
                viewModel = viewModel
            )
        )
    }
}

/*
 * For each list from the source, maps every domain package to a UI package with the view model's
 * childPackageUIMapper. It then removes those whose packageId is in pinnedChildIds and emits what
 * remains.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PinnedCourseListFlow(
    private val source: Flow<List<PackageDomainModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : Flow<List<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<List<PackageUiModel>>) {
        // For example, packages with ids a, b and c, with b pinned, emit UI packages a and c. If
        // every package is pinned, an empty list is still emitted. pinnedChildIds is read during
        // each filter step, not captured once.
        source.collect { list ->
            collector.emit(
                withContext(Dispatchers.IO) {
                    // Packages that are already pinned are left out.
                    list.map { viewModel.childPackageUIMapper.map(it) }
                        .filter { it.packageId !in viewModel.pinnedChildIds }
                }
            )
        }
    }
}

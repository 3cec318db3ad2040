/*
 * Maps domain packages to UI models with the view model's live-classes mapper. While mapping, it
 * adds each non-null child package id, converted to Int, to the view model's pinnedChildIds.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal class PinnedChildLiveClassesPackageListTask(
    private val list: List<PackageDomainModel>,
    private val viewModel: ExamDetailPackageListingViewModel
) {

    fun run(): List<PackageUiModel> {
        // Output keeps input order and size; an empty list yields an empty result and records no
        // ids.
        return list.map {
            // Remember every child package id that is pinned
            it.childPackageId?.let { packageId -> viewModel.pinnedChildIds.add(packageId.toInt()) }
            viewModel.liveClassesPackageUIMapper.map(it)
        }
    }
}

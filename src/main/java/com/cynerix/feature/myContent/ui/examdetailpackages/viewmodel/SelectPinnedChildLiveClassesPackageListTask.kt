/*
 * Converts domain packages to UI models one to one with the view model's live-classes mapper,
 * keeping their order. Unlike the pinned task, it records no child ids.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal class SelectPinnedChildLiveClassesPackageListTask(
    private val list: List<PackageDomainModel>,
    private val viewModel: ExamDetailPackageListingViewModel
) {

    fun run(): List<PackageUiModel> {
        return list.map {
            viewModel.liveClassesPackageUIMapper.map(it)
        }
    }
}

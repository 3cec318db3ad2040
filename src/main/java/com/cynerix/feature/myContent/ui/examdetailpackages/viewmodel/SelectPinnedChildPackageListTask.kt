/*
 * Maps each domain package to a UI model with the view model's child-package mapper, keeping list
 * order and size; an empty input gives an empty list.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal class SelectPinnedChildPackageListTask(
    private val list: List<PackageDomainModel>,
    private val viewModel: ExamDetailPackageListingViewModel
) {

    fun run(): List<PackageUiModel> {
        return list.map {
            viewModel.childPackageUIMapper.map(it)
        }
    }
}

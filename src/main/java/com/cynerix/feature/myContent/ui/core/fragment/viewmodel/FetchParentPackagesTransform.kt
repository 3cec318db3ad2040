/*
 * Converts one content item into a package UI model through the view model's parent package
 * mapper, running the mapping on the IO dispatcher.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class FetchParentPackagesTransform(
    private val viewModel: MyContentFragmentViewModel
) {
    suspend operator fun invoke(item: MyContentItem): PackageUiModel =
        withContext(Dispatchers.IO) {
            // The mapper is read from the view model on every call, so the current mapper instance
            // is used.
            viewModel.parentPackageUIMapper.map(item)
        }
}

package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal class ParentPackageMapping(private val viewModel: PurchaseListingActivityViewModel) {
    // Maps each parent package to its UI model on the IO dispatcher.
    suspend operator fun invoke(input: MyContentItem): PackageUiModel {
        // withContext keeps the mapper off the caller's thread and resumes the caller on its own
        // dispatcher afterwards.
        return withContext(Dispatchers.IO) {
            viewModel.parentPackageUIMapper.map(input)
        }
    }
}

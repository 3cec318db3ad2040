/*
 * Converts one MyContentItem into a PackageUiModel for the parent-package paging map, with one
 * instance per item.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Runs [FetchParentPackageUsingIdItemWork.run] on [Dispatchers.IO].
 */
internal class FetchParentPackageUsingIdItemLambda(private val model: PackagesListingViewModel) {

    suspend operator fun invoke(item: MyContentItem): PackageUiModel {
        return withContext(Dispatchers.IO) {
            // Unlike the continue-learning path, the item goes to the constructor, and run()
            // overwrites its tags before mapping.
            FetchParentPackageUsingIdItemWork(model, item).run()
        }
    }
}

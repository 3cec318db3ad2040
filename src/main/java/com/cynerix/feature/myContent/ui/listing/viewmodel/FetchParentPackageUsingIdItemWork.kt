package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlin.collections.listOf
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Maps a single item for [FetchParentPackageUsingIdItemLambda],
 * after tagging it with the default category's tag.
 */
internal class FetchParentPackageUsingIdItemWork(private val model: PackagesListingViewModel, private val item: MyContentItem) {

    suspend fun run(): PackageUiModel {
        // Overwrites the item's existing tags in place before mapping, so the mapper sees only the
        // default tag.
        item.tags = listOf(model.defaultCategory.tag)
        return model.parentPackageUIMapper.map(item)
    }
}

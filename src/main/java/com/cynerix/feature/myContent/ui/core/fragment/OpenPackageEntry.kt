/*
 * Routes a package by its child count: 20 or fewer, 0 included, go to oneParentOneChildFlow with
 * that count, and more go to oneParentMultiChildFlow.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun MyContentFragment.openPackageEntry(packageModel: PackageUiModel) {
    if (packageModel.childCount <= 20)
        oneParentOneChildFlow(
            false,
            packageModel,
            packageModel.childCount
        )
    else oneParentMultiChildFlow(packageModel)
}

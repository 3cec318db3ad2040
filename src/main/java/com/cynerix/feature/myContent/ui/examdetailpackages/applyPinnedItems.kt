package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Wraps setPinnedItems in a suspending call that takes the list as it.
 */
private suspend fun ExamDetailPackageListingFragment.applyPinnedItems(it: List<PackageUiModel>) = setPinnedItems(it)

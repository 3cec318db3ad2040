package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Wraps setItems in a suspending call that takes the list as it.
 */
private suspend fun ExamDetailPackageListingFragment.applyItems(it: List<PackageUiModel>) = setItems(it)

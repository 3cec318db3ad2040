package com.cynerix.feature.myContent.ui.listing

import com.cynerix.app.MainApp
import com.cynerix.app.R
import kotlinx.coroutines.flow.first
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun toggleFavorite(
	fragment: PackagesListingFragment,
	packageItem: PackageUiModel
) {
	// Items without a package id are ignored.
	val packageId = packageItem.packageId()?.toInt() ?: return
	// Unfavoriting also clears the pin.
	if (packageItem.isFavorite()) {
		// unmark as favorite
		fragment.viewModel.updateFavorite(
			fragment.packageCategory, fragment.parentPackageId,
			packageId, !packageItem.isFavorite(),
			"", fragment.examModeEnabled
		)
		fragment.viewModel.updatePinned(
			fragment.packageCategory,
			fragment.parentPackageId, packageId, false,
			"", fragment.examModeEnabled
		)
		MessageHelper.show(
			MainApp.getInstance().applicationContext,
			fragment.getString(R.string.remove_from_fav)
		)
	} else {
		val pinnedPackageList = fragment.viewModel.getPinnedPackages(
			fragment.parentPackageId, fragment.packageCategory,
			fragment.examModeEnabled, "", true
		).first() ?: emptyList()
		val pinnedLiveClass = fragment.viewModel.getPinnedLiveClasses(
			fragment.parentPackageId, fragment.packageCategory,
			fragment.examModeEnabled, "", true
		).first() ?: emptyList()
		// Favoriting is allowed only while total pins stay under 3. For example, 1 pinned package
		// + 1 live class + 0 + 1 child = 3, so the alert shows instead.
		if ((pinnedPackageList.size + pinnedLiveClass.size + fragment.pinnedLiveClassCount + fragment.pinnedChildCount) < 3) {
			// mark as favorite
			fragment.viewModel.updateFavorite(
				fragment.packageCategory, fragment.parentPackageId,
				packageId, !packageItem.isFavorite(),
				"", fragment.examModeEnabled
			)
			// A newly favorited item starts unpinned.
			fragment.viewModel.updatePinned(
				fragment.packageCategory,
				fragment.parentPackageId, packageId, false,
				"", fragment.examModeEnabled
			)
			MessageHelper.show(
				MainApp.getInstance().applicationContext,
				fragment.getString(R.string.mark_as_fav)
			)
		} else {
			// show fav alert
			MessageHelper.show(
				MainApp.getInstance().applicationContext,
				fragment.getString(R.string.pin_selection_fav_alert)
			)
		}
	}
}

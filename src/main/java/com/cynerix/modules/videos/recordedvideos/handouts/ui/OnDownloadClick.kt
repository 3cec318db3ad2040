/*
 * Click handler for the download icon: without storage permission it hands the item to the view
 * model's onDownloadRequested, and with permission it starts the download at once.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

class OnDownloadClick(
    val dialog: HandoutsLandscapeDialog,
    val mItem: HandoutItem
) : () -> kotlin.Unit {
    override fun invoke() {
        if (!dialog.hasStoragePermission()) {
            dialog.viewModel.onDownloadRequested(mItem)
        } else {
            dialog.invokeDownloadHandout(mItem)
        }
    }
}

/*
 * Removes a handout immediately, with no confirmation step. It resets the item's download status
 * to 0, hands the item to invokeDeleteHandout, cancels the download for its id, and then shows the
 * deletion toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

private class RemoveItemAction(
    private val item: HandoutItem,
    private val dialog: HandoutsLandscapeDialog
) : () -> Unit {
    override fun invoke() {
        HandoutsLandscapeDialog.getViewModel(dialog).updateDownloadStatus(item.fileName, 0, item.id)
        HandoutsLandscapeDialog.invokeDeleteHandout(dialog, item)
        SimpleDownloadManager.cancelDownload(item.id)
        ToastHelper.show(
            dialog.requireContext(),
            dialog.getString(R.string.successfully_post_deleted),
            ToastType.ERROR
        )
    }
}

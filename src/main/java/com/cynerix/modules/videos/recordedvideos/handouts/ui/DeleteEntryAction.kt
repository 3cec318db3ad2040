/*
 * Removes a handout item's entry. It resets the item's download status to 0, asks the dialog to
 * delete the item, cancels its download by id and shows a toast. It never touches a local PDF
 * itself.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class DeleteEntryAction(private val item: HandoutItem, private val dialog: HandoutsDialog) :
    () -> Unit {
    override fun invoke() {
        item.deleteItemEntry(dialog);
    }

    fun HandoutItem.deleteItemEntry(dialog: HandoutsDialog) {
        with(dialog.getViewModelOf()) {
            // The status is reset before invokeDeleteFile, so the view model already holds 0 when
            // the item is removed.
            updateDownloadStatus(this@deleteItemEntry.fileName, 0, this@deleteItemEntry.downloadId)
        }
        dialog.invokeDeleteFile(this@deleteItemEntry)
        SimpleDownloadManager.cancelDownload(downloadId)
        ToastHelper.show(
            dialog.requireContext(),
            dialog.getString(R.string.successfully_post_deleted),
            ToastType.ERROR
        )
    }
}

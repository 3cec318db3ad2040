/*
 * Confirmed action set by BottomSheetContentConfirmDelete. Unlike BottomSheetContentDeleteFile, it
 * removes the list entry first and hands file removal to flutter.removeHandoutFile, then cancels
 * the download and shows a toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

internal class BottomSheetContentDeleteHandout(private val item: HandoutItem, private val flutter: HandoutsDialogFlutter) : Function0<Unit> {
   public override fun invoke() {
      this.flutter.readViewModel.removeItem(this.item.name, 0, this.item.downloadId);
      this.flutter.removeHandoutFile(this.item);
      SimpleDownloadManager.cancelDownload(this.item.downloadId);
      ToastHelper.show(this.flutter.requireContext(), this.flutter.getString(R.string.successfully_post_deleted), ToastType.ERROR);
   }
}

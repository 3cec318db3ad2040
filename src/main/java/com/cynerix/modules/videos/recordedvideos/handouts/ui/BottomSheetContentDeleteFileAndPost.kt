/*
 * Performs the same steps in the same order as BottomSheetContentDeleteFile: it deletes the local
 * pdf, removes the entry from readViewModel, cancels the download by downloadId and shows a toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

// Deletes the downloaded pdf of the item and removes the item from the list.
internal class BottomSheetContentDeleteFileAndPost(private val item: HandoutItem, private val flutter: HandoutsDialogFlutter) : Function0<Unit> {
   public override fun invoke() {
      // Only the part of the name before the first dot is kept, so report.final.pdf maps to
      // report.pdf.
      val fileName: String = this.item.name.split(".")[0] + ".pdf";
      FileDownloadManager.getFile(fileName, true).delete();
      this.flutter.readViewModel.removeItem(this.item.name, 0, this.item.downloadId);
      SimpleDownloadManager.cancelDownload(this.item.downloadId);
      ToastHelper.show(this.flutter.requireContext(), this.flutter.getString(R.string.successfully_post_deleted), ToastType.ERROR);
   }
}

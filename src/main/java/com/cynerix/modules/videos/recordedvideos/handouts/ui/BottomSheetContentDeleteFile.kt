/*
 * Confirmed action set by BottomSheetContentOnDeleteRequested. It deletes the local pdf first,
 * then the list entry, then cancels the download identified by downloadId, and finally shows a
 * toast.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

// Deletes the downloaded pdf of the item and removes the item from the list.
internal class BottomSheetContentDeleteFile(private val item: HandoutItem, private val flutter: HandoutsDialogFlutter) : Function0<Unit> {
   public override fun invoke() {
      // Keeps the text before the first dot and appends .pdf. For example, notes.v2.docx becomes
      // notes.pdf, and a name without a dot, notes, also becomes notes.pdf.
      val fileName: String = this.item.name.split(".")[0] + ".pdf";
      FileDownloadManager.getFile(fileName, true).delete();
      this.flutter.readViewModel.removeItem(this.item.name, 0, this.item.downloadId);
      SimpleDownloadManager.cancelDownload(this.item.downloadId);
      ToastHelper.show(this.flutter.requireContext(), this.flutter.getString(R.string.successfully_post_deleted), ToastType.ERROR);
   }
}

/*
 * Handles a tap on one handout row. When offline, it shows an error toast unless the handout is
 * fully downloaded. Otherwise it stores this row's index in shared state, resolves the local file
 * for the item and passes the URL, the path and the item to the dialog's pdfCallback.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils

internal class HandoutItemClick(
    private val mItem: HandoutItem,
    private val mRememberObserver: MutableState<Int>,
    private val index: Int,
    private val dialog: HandoutsLandscapeDialog
) : Function1<Int, Unit> {
  override operator fun invoke(clickedIndex: Int) {
    // Offline clicks are only allowed for fully downloaded handouts.
    if (!Utils.isInternetAvailable() && mItem.downloadProgress != 100) {
      ToastHelper.show(dialog.requireContext(), dialog.getString(R.string.internet_is_not_connected), ToastType.ERROR)
    } else {
      // Uses the index captured at construction, not clickedIndex. Composables reading this state
      // recompose.
      mRememberObserver.value = index
      val filePath = FileDownloadManager.getFileName(mItem.fileId, mItem.fileName)
      val file = FileDownloadManager.getFile(filePath, true)
      val pdfCallback = dialog.pdfCallback
      if (pdfCallback != null) {
        // Passes null instead of the path when the file is not on disk. If pdfCallback is null,
        // the click only updates the index.
        pdfCallback(mItem.url, if (!file.exists()) null else filePath, mItem)
      }
    }
  }
}

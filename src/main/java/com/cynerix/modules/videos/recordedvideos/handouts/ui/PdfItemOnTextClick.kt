package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * PdfItemOnTextClick — Handles a tap on the title of a PDF handout item.
 *
 * @param entity The PDF handout item.
 * @param isDpp Whether this is a DPP item (selects the callback).
 * @param dialog The HandoutsDialog holding the callbacks.
 */
class PdfItemOnTextClick(private val entity: HandoutItem, private val isDpp: Boolean, private val dialog: HandoutsDialog
) {

    /**
     * The character offset is ignored, so a tap anywhere on the title is handled the same way.
     */
    fun handleItemClick(offset: Int) {
        // Resolve local file path
        val filename = entity.fileName.split(".")[0]
        // The path is built from the name before the first dot. The callbacks still get the full
        // file name.
        val path = FileDownloadManager.getFileName(filename, "0")

        // DPP items go to the DPP callback, others to the open callback. If the chosen callback is
        // null, the tap does nothing.
        if (isDpp) {
            val dppCallback = HandoutsDialog.getOnDppRequested(dialog)
            dppCallback?.invoke(entity.fileName, path)
        } else {
            val openCallback = HandoutsDialog.getOnOpenRequestedOf(dialog)
            openCallback?.invoke(entity.fileName, path)
        }
    }
}

/*
 * Handles a click on a row title. It builds a path from the file name up to its first dot and the
 * fixed id "0" through FileDownloadManager.getFileName. It then passes the full file name and that
 * path to the dialog's dpp action when isDpp is set, and otherwise to its download action.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager

/** Click handler of the title in [pdfItemConstraintLayoutContent]; passes the file name and path to the host callback. */
internal class PdfItemSpeedSelected(
    private val entity: HandoutItem,
    private val isDpp: Boolean,
    private val flutter: HandoutsDialogFlutter,
) : Function1<Int, Unit> {

    private fun onSpeedSelected(offset: Int) {
        val noteId: String =
            "${entity.fileName.split(".")[0]}"
        val serverResponseId: String = "0"
        val pro: String =
            FileDownloadManager.getFileName(noteId, serverResponseId)

        if (isDpp) {
            with(flutter) {
                // If the dialog has no action set, the safe call makes the click do nothing.
                readOnDppAction()?.invoke(entity.fileName, pro)
            }

        } else {
            with(flutter) {
                readOnDownloadAction()?.invoke(entity.fileName, pro)
            }

        }
    }

    override fun invoke(offset: Int) {
        onSpeedSelected(offset)
    }
}

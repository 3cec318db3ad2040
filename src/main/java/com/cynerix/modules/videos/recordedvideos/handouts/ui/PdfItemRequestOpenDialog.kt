package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/** Click action of the delete icon in [pdfItemConstraintLayoutContent]. Delegates to the host [openDialog]. */
internal class PdfItemRequestOpenDialog(
    private val openDialog: (HandoutItem) -> Unit,
    private val entity: HandoutItem,
) : Function0<Unit> {

    /**
     * Nothing is deleted here; the entity goes to openDialog, and the host decides what happens.
     */
    private fun requestOpenDialog() {
        this@PdfItemRequestOpenDialog.openDialog(entity)
    }

    override fun invoke() {
        requestOpenDialog()
    }
}

/*
 * Binds one handout to a callback so that the row's delete icon gets a no-argument click handler.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

class PdfItemOpenDialog(private val openDialog: (HandoutItem) -> Unit, private val entity: HandoutItem
) {
    fun openDialogForEntity() {
        openDialog(entity)
    }
}

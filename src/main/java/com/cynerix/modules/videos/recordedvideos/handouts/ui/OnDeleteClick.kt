/*
 * Click handler for the delete icon: it passes its item to the caller's openDialog callback and
 * deletes nothing itself.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

class OnDeleteClick(
    val openDialog: (HandoutItem) -> Unit,
    val mItem: HandoutItem
) : () -> kotlin.Unit {
    override fun invoke() {
        openDialog(mItem)
    }

}

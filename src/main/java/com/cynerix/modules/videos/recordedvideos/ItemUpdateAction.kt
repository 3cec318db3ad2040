/*
 * Records which attachment was picked and whether the dialog should open; the sheet reads both
 * states to decide whether to show the dialog and which item it shows.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.runtime.MutableState
import com.cynerix.modules.videos.pojos.Attachment

internal class ItemUpdateAction(private val mItem: MutableState<Attachment?>, private val openDialog: MutableState<Boolean>) : (Attachment, Boolean) -> Unit {
    override fun invoke(item: Attachment, shouldOpen: Boolean) {
        mItem.value = item
        openDialog.value = shouldOpen
    }
}

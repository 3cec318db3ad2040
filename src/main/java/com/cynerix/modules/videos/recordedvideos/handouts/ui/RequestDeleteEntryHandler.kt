/*
 * Click handler that queues deletion of an item's entry. It stores a DeleteEntryAction in the
 * shared holder and then opens the confirmation dialog.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class RequestDeleteEntryHandler(
    private val confirmClicked: Ref.ObjectRef<() -> Unit>,
    private val openDialog: MutableState<Boolean>,
    private val dialog: HandoutsDialog
) : (HandoutItem) -> Unit {
    override fun invoke(item: HandoutItem) {
        requestDeleteEntry(item);
    }

    fun requestDeleteEntry(item: HandoutItem) {
        // Set before the dialog opens. A later request replaces any action still pending.
        confirmClicked.element = DeleteEntryAction(item, dialog)
        openDialog.value = true
    }
}

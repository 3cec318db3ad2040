/*
 * Click handler that queues deletion of an item's downloaded PDF. It stores a
 * DeleteDownloadedItemAction in the shared holder and then opens the confirmation dialog.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class RequestDeleteItemHandler(
    private val confirmClicked: Ref.ObjectRef<() -> Unit>,
    private val openDialog: MutableState<Boolean>,
    private val dialog: HandoutsDialog

) : (HandoutItem) -> Unit {
    override fun invoke(item: HandoutItem) {
        requestDeleteItem(item);
    }

    fun requestDeleteItem(item: HandoutItem) {
        // Overwrites any earlier pending action, so only the latest item is acted on.
        confirmClicked.element = DeleteDownloadedItemAction(item, dialog)
        openDialog.value = true
    }
}

/*
 * Click handler that queues file deletion for an item. It stores a DeleteWithFileAction in the
 * shared holder and then opens the confirmation dialog.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class RequestDeleteWithFileHandler(
    private val confirmClicked: Ref.ObjectRef<() -> Unit>,
    private val openDialog: MutableState<Boolean>,
    private val dialog: HandoutsDialog
) : (HandoutItem) -> Unit {
    override fun invoke(item: HandoutItem) {
        requestDeleteWithFile(item);
    }

    fun requestDeleteWithFile(item: HandoutItem) {
        // The action is stored before openDialog flips, so the dialog never opens without one.
        confirmClicked.element = DeleteWithFileAction(item, dialog)
        openDialog.value = true
    }
}

/*
 * Handles a handout item being picked: it stores a DeleteFileAndPost action for that item in the
 * shared ref, then sets the dialog flag so the confirmation dialog appears and can run that
 * action.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import kotlin.jvm.internal.Ref

// Stores the confirm action for the chosen item and opens the confirmation dialog.
class ItemSelectedAction(
    private val confirmClicked: Ref.ObjectRef<() -> Unit>,
    private val openDialog: MutableState<Boolean>,
    private val dialog: HandoutsDialogFlutter,
) : kotlin.jvm.functions.Function1<HandoutItem, kotlin.Unit> {
    fun onItemSelected(item: HandoutItem) {
        confirmClicked.element = DeleteFileAndPost(item, dialog)
        openDialog.value = true
    }

    override fun invoke(item: HandoutItem) {
        onItemSelected(item)
    }
}

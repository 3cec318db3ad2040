/*
 * Click action that hides the confirmation and then runs the confirmed callback.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

internal class DeleteConfirmAction(
    private val openDialog: (Boolean) -> Unit,
    private val confirmClicked: () -> Unit

) : () -> Unit {
    override fun invoke() {
        confirmAndClose();
    }

    fun confirmAndClose() {
        // The hide request comes before the callback, so the dialog is closed even while the
        // callback runs.
        openDialog(false)
        confirmClicked()
    }
}

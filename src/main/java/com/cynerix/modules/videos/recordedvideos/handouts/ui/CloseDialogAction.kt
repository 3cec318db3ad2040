/*
 * Click action that hides the confirmation by passing false to openDialog.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

internal class CloseDialogAction(
    private val openDialog: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        dismissDialog();
    }

    fun dismissDialog() {
        openDialog(false);
    }
}

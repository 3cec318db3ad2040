/*
 * Cancels the HandoutsDialog's underlying dialog; nothing happens when that dialog is null.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

internal class CancelDialogAction(
    private val dialog: HandoutsDialog
) : () -> Unit {
    override fun invoke() {
        cancelDialog();
    }

    fun cancelDialog() {
        dialog.dialog?.cancel();
    }
}

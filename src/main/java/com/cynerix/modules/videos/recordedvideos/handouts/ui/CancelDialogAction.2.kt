/*
 * Cancels the landscape dialog's inner dialog; a null one is skipped.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

private class CancelDialogActionLandscape(
    private val dialog: HandoutsLandscapeDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dialog?.cancel()
    }
}

/*
 * Click action that closes the dialog by passing false to openDialog.
 */
package com.cynerix.modules.videos.recordedvideos

internal class DismissDialogLambda(
    private val openDialog: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        openDialog(false)
    }
}

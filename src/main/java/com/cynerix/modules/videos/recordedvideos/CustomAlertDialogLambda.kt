/*
 * Wraps a Boolean callback as a Function1 object and forwards each value unchanged to openDialog.
 */
package com.cynerix.modules.videos.recordedvideos

class CustomAlertDialogLambda(
    private val openDialog: (Boolean) -> Unit
) : Function1<Boolean, Unit> {
    override fun invoke(open: Boolean) {
        openDialog(open)
    }
}

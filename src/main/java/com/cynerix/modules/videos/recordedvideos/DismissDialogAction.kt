/*
 * A zero-argument click handler that always passes false to the dialog callback.
 */
package com.cynerix.modules.videos.recordedvideos

internal class DismissDialogAction(private val openDialog: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        openDialog.invoke(false)
    }
}

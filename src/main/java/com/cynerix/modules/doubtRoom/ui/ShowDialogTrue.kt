/*
 * Opens the dialog by calling the supplied visibility setter with true.
 */
package com.cynerix.modules.doubtRoom.ui

class ShowDialogTrue(private val setShowDialog: (Boolean) -> Unit) {
    operator fun invoke() {
        showDialogTrue()
    }

    private fun showDialogTrue() {
        setShowDialog(true)
    }
}

/*
 * Close handler: it passes false to startOmrScan, then dismisses the dialog.
 */
package com.cynerix.app.quiz

class CloseButtonClick(
    private val startOmrScan: (Boolean) -> Unit,
    private val dialog: OMRGuidelinesDialog,
) : () -> Unit {
    override fun invoke() {
        onCloseClicked()
    }

    private fun onCloseClicked() {
        startOmrScan(false)
        dialog.dismiss()
    }
}

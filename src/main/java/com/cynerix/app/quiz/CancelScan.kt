/*
 * Cancel action: reports false to the scan callback, then dismisses the dialog.
 */
package com.cynerix.app.quiz

class CancelScan(
    private val startOmrScan : (Boolean)->Unit,
    private val dialog : OMRGuidelinesDialog,
) : () -> Unit {
    override fun invoke() {
        startOmrScan(false)
        dialog.dismiss()
    }
}

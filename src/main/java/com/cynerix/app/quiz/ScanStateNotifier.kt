/*
 * Forwards the scan flag to the dialog's callback and does nothing when no callback is set.
 */
package com.cynerix.app.quiz

class ScanStateNotifier(
    private val dialog: OMRGuidelinesDialog,
) : (Boolean) -> Unit {
    override fun invoke(scanInitiated: Boolean) {
        dialog.startOmrScanCallback?.invoke(scanInitiated)
    }
}

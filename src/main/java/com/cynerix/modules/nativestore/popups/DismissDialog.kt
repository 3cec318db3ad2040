/*
 * Callable that dismisses the repurchase dialog, allowing state loss, only while it has an
 * activity and is added.
 */
package com.cynerix.modules.nativestore.popups

internal class DismissDialog(
    private val dialog: RepurchaseOptionDialog,
) : () -> Unit {
    override fun invoke() {
        if (dialog.activity != null && dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }
}

/*
 * Callback that hides the dialog through setShowDialog(false) and only afterwards runs the submit
 * action.
 */
package com.cynerix.modules.doubtRoom.ui

class DismissAndSubmitAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val submitAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dismissAndSubmit()
    }

    private fun dismissAndSubmit() {
        setShowDialog(false)
        submitAction()
    }
}

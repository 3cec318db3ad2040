/*
 * Forwards the submit call to the supplied callback without adding anything.
 */
package com.cynerix.modules.doubtRoom.ui

class SubmitAction(private val submitAction: () -> Unit) {
    operator fun invoke() {
        submit()
    }

    private fun submit() {
        submitAction()
    }
}

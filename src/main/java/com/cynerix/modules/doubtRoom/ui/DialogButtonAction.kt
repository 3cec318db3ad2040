/*
 * Wraps a no-argument callback so callers can invoke it like a function.
 */
package com.cynerix.modules.doubtRoom.ui

class DialogButtonAction(private val action: () -> Unit) {
    operator fun invoke() {
        action()
    }
}

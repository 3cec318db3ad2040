/*
 * Callback that ignores its i_2 argument, clears Compose focus, and then calls b() on the keyboard
 * controller when one was supplied.
 */
package com.cynerix.modules.login

import androidx.compose.foundation.text.i_2
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.u3_2

internal class ClearFocusAndHideKeyboardLambda(
    private val focusManager: FocusManager,
    private val keyboardController: u3_2?,
) : (i_2) -> Unit {
    override fun invoke(p1: i_2) {
        focusManager.clearFocus()
        // The controller is nullable, so b() is only called when a controller was passed in.
        if (keyboardController != null) {
            keyboardController.b()
        }
    }
}

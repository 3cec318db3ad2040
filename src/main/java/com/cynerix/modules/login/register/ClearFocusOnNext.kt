/*
 * Handles a keyboard action by moving focus to the next focusable element, then hiding the
 * software keyboard if a controller was supplied.
 */
package com.cynerix.modules.login.register

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ClearFocusOnNext(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) {
    fun clearFocusOnNext(scope: KeyboardActionScope) {
        focusManager.moveFocus(FocusDirection.Next)
        // A null controller skips hiding.
        keyboardController?.hide()
    }
}

/*
 * Handles a keyboard action by clearing focus and hiding the software keyboard.
 */
package com.cynerix.modules.login.register

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ClearFocusAndHideKeyboardAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) {
    /**
     * The scope argument is not read; only the injected focus manager and nullable controller act,
     * and a null controller skips hiding.
     */
    fun clearFocusAndHideKeyboard(scope: KeyboardActionScope) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }
}

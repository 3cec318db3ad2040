/*
 * Handles a keyboard action by moving focus to the next focusable element and hiding the software
 * keyboard when a controller exists.
 */
package com.cynerix.modules.login.register

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ClearFocusOnDone(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) {
    fun clearFocusOnDone(scope: KeyboardActionScope) {
        // Focus moves forward rather than being cleared, and the scope argument is unused.
        focusManager.moveFocus(FocusDirection.Next)
        keyboardController?.hide()
    }
}

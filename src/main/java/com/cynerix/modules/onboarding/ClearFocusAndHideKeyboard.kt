/*
 * Keyboard action handler that drops focus from the current field and then hides the soft
 * keyboard, ignoring the action scope.
 */
package com.cynerix.modules.onboarding

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ClearFocusAndHideKeyboard(
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(
        p1: KeyboardActionScope
    ) {
        focusManager.clearFocus() // Clear focus
        // With a null controller only the focus is cleared.
        keyboardController?.hide() // Hide the keyboard
    }
}

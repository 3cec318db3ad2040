/*
 * Turns a FocusManager into a keyboard-action callback that clears the current focus whenever it
 * is invoked, whatever the action scope holds.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class ClearFocusOnAction(private val focusManager: FocusManager) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        clearFocusOnAction(scope)
    }
    private fun clearFocusOnAction(scope : KeyboardActionScope){
        focusManager.clearFocus()
    }
}

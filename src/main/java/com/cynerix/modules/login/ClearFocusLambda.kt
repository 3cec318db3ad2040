/*
 * Callback that ignores its i_2 argument and moves focus in the direction returned by
 * FocusDirection.Companion.a(), rather than clearing it.
 */
package com.cynerix.modules.login

import androidx.compose.foundation.text.i_2
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

internal class ClearFocusLambda(
    private val focusManager: FocusManager,
) : (i_2) -> Unit {
    override fun invoke(p1: i_2) {
        focusManager.moveFocus(FocusDirection.Companion.a())
    }
}

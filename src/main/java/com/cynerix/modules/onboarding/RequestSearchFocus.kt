/*
 * Requests focus on the given FocusRequester, then hides the software keyboard if a controller is
 * provided.
 */
package com.cynerix.modules.onboarding

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

private suspend fun requestSearchFocus(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    focusRequester.requestFocus()
    keyboardController?.hide()
}

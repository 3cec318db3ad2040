/*
 * Clears keyboard focus when the Done action fires. Passing false leaves focus in place if a
 * component is currently capturing it.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class FocusClearAction(private val focusManager: FocusManager) : (KeyboardActionScope) -> Unit {
	fun clearFocus(receiver: KeyboardActionScope) {
		focusManager.clearFocus(false)
	}

	override fun invoke(receiver: KeyboardActionScope) = clearFocus(receiver)
}

/*
 * Scrolls a composable into view when it gains focus, by launching bringIntoViewAfterDelay with
 * the shared requester on the given scope; the instance also serves as the focus-change lambda.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
internal class FocusBringIntoViewListener(
	private val coroutineScope: CoroutineScope,
	private val bringIntoViewRequester: BringIntoViewRequester,
) : (FocusState) -> Unit {
	fun onFocusChanged(focusState: FocusState) {
		// Losing focus does nothing. Launching means the focus callback does not wait on the
		// scroll.
		if (focusState.isFocused) {
			coroutineScope.launch {
				bringIntoViewAfterDelay(bringIntoViewRequester)
			}
		}
	}

	override fun invoke(focusState: FocusState) = onFocusChanged(focusState)
}

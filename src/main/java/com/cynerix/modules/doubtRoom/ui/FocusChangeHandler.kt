/*
 * Focus callback that launches bringIntoViewAfterDelay in the given scope when its element gains
 * focus; losing focus does nothing.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
 class FocusChangeHandler(
    private val coroutineScope: CoroutineScope,
    private val bringIntoViewRequester: BringIntoViewRequester
)  : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        onFocusChanged(focusState)
    }

    private fun onFocusChanged(focusState: FocusState) {
        if (focusState.isFocused) {
            // The helper suspends but this callback is a plain function, so it has to be launched,
            // and each focus gain starts its own coroutine.
            coroutineScope.launch {
                bringIntoViewAfterDelay(bringIntoViewRequester)
            }
        }
    }
}

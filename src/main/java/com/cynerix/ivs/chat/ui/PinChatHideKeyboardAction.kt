/*
 * Wraps the held fragment's hideKeyboard call as a no-argument function value.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.common.hideKeyboard

internal class PinChatHideKeyboardAction(
    private val fragment: ChatFragment
): () -> Unit {

    override fun invoke() {
        fragment.hideKeyboard()
    }

}

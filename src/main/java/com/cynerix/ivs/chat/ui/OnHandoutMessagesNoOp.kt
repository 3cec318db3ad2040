/*
 * Takes any HandoutMessagesResponse and discards it, doing nothing and returning Unit.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse

class OnHandoutMessagesNoOp : (HandoutMessagesResponse) -> Unit {
    override fun invoke(response: HandoutMessagesResponse) = Unit
}

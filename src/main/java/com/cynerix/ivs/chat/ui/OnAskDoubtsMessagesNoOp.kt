/*
 * Takes any AskDoubtsMessagesResponse and discards it, doing nothing and returning Unit.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse

class OnAskDoubtsMessagesNoOp : (AskDoubtsMessagesResponse) -> Unit {
    override fun invoke(response: AskDoubtsMessagesResponse) = Unit
}

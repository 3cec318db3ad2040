package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import kotlinx.coroutines.flow.FlowCollector
import res.StringResources

class ChatMessageCollector(private val model: ChatViewModel) : FlowCollector<ChatMessageResponse> {

    override suspend fun emit(response: ChatMessageResponse) {
        // The message is always handled first, and only then may the one-time deleted notice go to
        // unreadCountFlow.
        model.handleIncomingMessage(response)
        // A pending flag is reported once as "message deleted" and then cleared
        if (model.isReadyOf) {
            model.unreadCountFlow.value = StringResources.message_deleted
            model.isReadyOf = false
        }
    }
}

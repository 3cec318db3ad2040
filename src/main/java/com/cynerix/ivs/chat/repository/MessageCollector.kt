/*
 * Forwards each collected chat message response to the repository's chatMessageState property,
 * ignoring the result of tryEmit.
 */
package com.cynerix.ivs.chat.repository

import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import kotlinx.coroutines.flow.FlowCollector

internal class MessageCollector(private val repository: ChatRepository) :
    FlowCollector<ChatMessageResponse> {
    override suspend fun emit(value: ChatMessageResponse) {
        repository.chatMessageState.tryEmit(value)
    }
}

/*
 * On each trigger, marks a user with a non-blank name as joined and enables chat, then sends any
 * message stored in Configuration.cacheKey and clears it.
 */
package com.cynerix.ivs.chat.repository

import com.cynerix.ivs.chat.repository.models.ChatMessageRequest
import com.cynerix.ivs.chat.repository.models.MessageAttributes
import com.cynerix.ivs.common.Configuration
import kotlinx.coroutines.flow.FlowCollector

internal class PendingMessageSender(private val repository: ChatRepository) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        handleTrigger(value)
    }

    suspend fun handleTrigger(s: Unit) {
        // This block runs first, so one trigger with a non-blank name, not yet joined, and
        // cacheKey "hi" both joins and sends "hi".
        if (repository.getUserNameOf().isNotBlank() && !repository.isUserJoinedOf()) {
            repository.setUserJoined(true)
            repository.getChatEnabledStateOf().tryEmit(true)
        }
        // Once joined, send the message kept in the configuration and clear it.
        if (repository.getUserNameOf()
                .isNotBlank() && repository.isUserJoinedOf() && Configuration.cacheKey.isNotEmpty()
        ) {
            // The host flag is sent as the text "true" or "false".
            repository.sendChatMessage(
                ChatMessageRequest(
                    receiverId = repository.getUserIdOf(),
                    messageData = Configuration.cacheKey,
                    messageAttributes = MessageAttributes(isHosting = repository.isHostOf().toString())
                )
            )
            // Cleared only after sendChatMessage returns, so a later trigger does not send it
            // again.
            Configuration.cacheKey = ""
        }
    }
}

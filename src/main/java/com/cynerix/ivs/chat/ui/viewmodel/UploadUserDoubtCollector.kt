/*
 * Sits between an upload flow and its collector: for each upload result it sends a doubt chat
 * message unless the result is flagged for a moderation violation, then passes the result on
 * unchanged. The view model supplies the user id, session id, latency label and the repository
 * that sends the message.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.ChatMessageRequest
import com.cynerix.ivs.chat.repository.models.MessageAttributes
import com.cynerix.ivs.chat.repository.models.MessageTypes
import com.cynerix.ivs.chat.repository.networking.models.MediaUploaderResponse
import kotlinx.coroutines.flow.FlowCollector

class UploadUserDoubtCollector<T>(
    private val downstream: FlowCollector<T>,
    private val model: ChatViewModel,
    private val title: String?
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A value of any other non-null type makes this cast throw a ClassCastException.
        val response = (value as MediaUploaderResponse?)
        // A null response still sends a message, with an "Untitled" or given title and an empty
        // attachment link. Only an explicit true flag skips the send.
        if (response?.isModerationPolicyViolated != true) {
            val request = ChatMessageRequest(
                userId = model.userId,
                content = title ?: "Untitled",
                attributes = MessageAttributes(
                    messageType = MessageTypes.DOUBT_MESSAGE.value,
                    doubtAttachmentLink = response?.optimizedMediaUrl ?: "",
                    newDoubt = "true",
                    random_id = model.sessionRandomId,
                    publish = "false",
                    network_message = model.computeLatencyLabel()
                )
            )
            model.repository.sendChatMessage(request)
        }
        // Every value is forwarded, flagged or not, and only after the send call has returned.
        downstream.emit(value)
    }
}

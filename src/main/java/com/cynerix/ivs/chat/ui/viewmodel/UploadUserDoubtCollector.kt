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
        val response = (value as MediaUploaderResponse?)
        // Only an explicit moderation violation skips sending. A null response still sends the
        // doubt, with an empty media URL, and "Untitled" is used when title is null.
        if (response?.isModerationPolicyViolated != true) {
            val request = ChatMessageRequest(
                aMapping = model.userId,
                message = title ?: "Untitled",
                messageAttributes = MessageAttributes(
                    messageType = MessageTypes.DOUBT_MESSAGE.value,
                    isModerator = model.isModerator.toString(),
                    mediaUrl = response?.optimizedMediaUrl ?: "",
                    isUserDoubt = "true",
                    sessionId = model.sessionRandomId,
                    partialDeliveryFlag = "false",
                    latencyLabel = model.getLatencyLabel()
                )
            )
            model.getRepository().sendMessage(request)
        }
        // Every value is passed on, whether or not a message was sent.
        downstream.emit(value)
    }
}

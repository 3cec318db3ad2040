package com.cynerix.ivs.chat.ui.mapper

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesData
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import com.cynerix.ivs.chat.repository.models.HandoutMessagesData
import com.cynerix.ivs.chat.repository.models.MessageAttributes
import com.cynerix.ivs.chat.repository.models.MessageTypes
import com.cynerix.ivs.chat.repository.models.PinnedMessageResponse
import com.cynerix.ivs.chat.repository.models.Sender
import com.cynerix.ivs.common.enums.UserRole

/** A doubt the server kept, as the chat shows it. */
class AskDoubtMessageMapper {
    fun map(data: AskDoubtsMessagesData) = ChatMessageResponse(
        id = data.doubtMessageId ?: "",
        content = data.doubtMessage ?: "",
        attributes = MessageAttributes(
            messageType = MessageTypes.DOUBT_MESSAGE.value,
            doubtAttachmentLink = data.doubtAttachmentLink,
            student_userID = data.studentUserId?.toString(),
            student_name = data.studentName,
            student_avatar = data.studentAvatar,
        ),
        sender = Sender(
            data.senderUserId ?: "",
            mapOf("username" to (data.senderUserName ?: ""), "avatar" to (data.senderAvatar ?: ""))
        ),
    )
}

/** A handout the server kept, as the chat shows it. */
class HandoutMessageMapper {
    fun map(data: HandoutMessagesData) = ChatMessageResponse(
        id = data.messageId ?: "",
        content = data.message ?: "",
        attributes = MessageAttributes(
            messageType = MessageTypes.HANG_OUT_MESSAGE.value,
            messageId = data.messageId,
            hangOutAttachmentLink = data.handoutLink,
        ),
        sender = Sender(
            data.teacherId?.toString() ?: "",
            mapOf("username" to (data.teacherName ?: ""), "role" to UserRole.TEACHER.id)
        ),
    )
}

/** A pinned message from the class's metadata, as the chat shows it. */
class PinnedMessageMapper {
    fun map(data: PinnedMessageResponse) = ChatMessageResponse(
        eventType = data.eventType,
        id = data.id,
        requestId = data.requestId,
        content = data.content,
        attributes = MessageAttributes(
            messageType = data.attributes?.messageType ?: MessageTypes.PIN_MESSAGE.value,
            messageId = data.attributes?.messageId,
            hangOutAttachmentLink = data.attributes?.hangOutAttachmentLink,
        ),
        sender = Sender(data.sender.id, data.sender.attributes),
    )
}

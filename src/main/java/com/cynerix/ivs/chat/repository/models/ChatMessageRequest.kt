package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.cynerix.ivs.chat.models.Actions
import com.cynerix.ivs.common.enums.UserRole
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Kept from shrinking; attributes serializes under the key "Attributes", while other fields keep
 * their property names.
 */
@Keep
@Serializable
data class ChatMessageRequest(
    var id: String = "",
    val action: String = Actions.SEND_MESSAGE.value,
    val content: String = "",
    val role: String = UserRole.STUDENT.id,
    @SerialName("Attributes")
    val attributes: MessageAttributes = MessageAttributes(),
    // Who sends it, for this device only: the server takes the sender from the chat token.
    @Transient val userId: String = "",
)

/*
 * Holds one message ID, stored under the serial field name MessageID; the class's own serial name
 * is Attributes.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Attributes")
@Keep
data class DeleteMessageAttributes(
    @SerialName("MessageID")
    val messageId: String = ""
)

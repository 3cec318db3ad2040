package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The envelope of every chat-socket frame: its type (MESSAGE, EVENT, ERROR), the event's wire
 * name, and for errors the server's code and text. Also the JSON a close reason may carry.
 */
@Keep
@Serializable
data class Event(
    @SerialName("Type") val type: String? = null,
    @SerialName("EventName") val name: String? = null,
    @SerialName("ErrorCode") val errorCode: Int? = null,
    @SerialName("ErrorMessage") val errorMessage: String? = null,
) {
    val eventType: EventTypes?
        get() = EventTypes.values().firstOrNull { it.value == type }

    val eventName: EventNames?
        get() = EventNames.values().firstOrNull { it.value == name }
}

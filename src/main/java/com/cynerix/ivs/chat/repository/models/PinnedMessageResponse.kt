package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * eventType and content are mutable; the remaining fields default to empty strings, null
 * attributes and an empty sender.
 */
@Keep
data class PinnedMessageResponse(
    @c_2("Type")
    var eventType:String = EventTypes.MESSAGE.value,
    @c_2("Id")
    val id:String = "",
    @c_2("RequestId")
    val requestId: String = "",
    @c_2("Content")
    var content: String = "",
    @c_2("Attributes")
    val attributes: PinnedMessageAttributes? = null,
    @c_2("Sender")
    val sender : PinnedSender = PinnedSender()
)

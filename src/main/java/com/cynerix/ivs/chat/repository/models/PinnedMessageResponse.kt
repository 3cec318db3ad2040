/*
 * Models one pinned chat message that Gson decodes from capitalized keys such as Type, Content and
 * Sender. Every property has a default, so keys missing from the JSON keep their defaults.
 * eventType and content are var, so they can change after decoding.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PinnedMessageResponse(
    @SerializedName("Type")
    var eventType:String = EventTypes.MESSAGE.value,
    @SerializedName("Id")
    val id:String = "",
    @SerializedName("RequestId")
    val requestId: String = "",
    @SerializedName("Content")
    var content: String = "",
    @SerializedName("Attributes")
    val attributes: PinnedMessageAttributes? = null,
    @SerializedName("Sender")
    val sender : PinnedSender = PinnedSender()
)

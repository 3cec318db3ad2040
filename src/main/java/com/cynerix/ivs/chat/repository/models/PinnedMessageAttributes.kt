/*
 * Attributes of a pinned message, all with defaults. Because every parameter has a default, Kotlin
 * emits a no-arg constructor, so Gson keeps these defaults for absent keys.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PinnedMessageAttributes(
    @SerializedName("message_type")
    val messageType:String = MessageTypes.MESSAGE.value,
    @SerializedName("message_id")
    val messageId: String? = null,
    @SerializedName("hangOutAttachmentLink")
    val hangOutAttachmentLink : String? = null
)

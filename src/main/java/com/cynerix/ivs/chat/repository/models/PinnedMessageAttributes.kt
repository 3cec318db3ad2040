package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Built without arguments, the type defaults to MESSAGE and id and link stay null.
 */
@Keep
data class PinnedMessageAttributes(
    @c_2("message_type")
    val messageType:String = MessageTypes.MESSAGE.value,
    @c_2("message_id")
    val messageId: String? = null,
    @c_2("hangOutAttachmentLink")
    val hangOutAttachmentLink : String? = null
)

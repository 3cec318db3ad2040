package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Every field is nullable with no default, so callers pass all nine; studentUserId is a Long.
 */
@Keep
data class AskDoubtsMessagesData (
    @c_2("senderUserName")
    val senderUserName: String?,
    @c_2("senderUserId")
    val senderUserId: String?,
    @c_2("senderAvatar")
    val senderAvatar : String?,
    @c_2("doubtMessageId")
    val doubtMessageId : String?,
    @c_2("doubtMessage")
    val doubtMessage : String?,
    @c_2("doubtAttachmentLink")
    val doubtAttachmentLink : String?,
    @c_2("studentAvatar")
    val studentAvatar : String?,
    @c_2("studentName")
    val studentName : String?,
    @c_2("studentUserId")
    val studentUserId : Long?,
)

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Wire keys differ from property names here: "comment" fills message and "username" fills
 * teacherName.
 */
@Keep
data class HandoutMessagesData(
    @field:c_2("scheduled_id") val scheduledId: Int?,
    @field:c_2("teacher_id") val teacherId: Int?,
    @field:c_2("comment") val message: String?,
    @field:c_2("message_id") val messageId: String?,
    @field:c_2("handout_link") val handoutLink: String?,
    @field:c_2("username") val teacherName: String?,
    @field:c_2("sendtime") val sendTime: Long?
)

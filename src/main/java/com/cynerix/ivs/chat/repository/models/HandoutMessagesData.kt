/*
 * Gson model for one handout message. Several JSON keys differ from the property names: "comment"
 * fills message, "username" fills teacherName and "sendtime" fills sendTime. Every field is
 * nullable, so a key missing from the JSON leaves null.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HandoutMessagesData(
    @field:SerializedName("scheduled_id") val scheduledId: Int?,
    @field:SerializedName("teacher_id") val teacherId: Int?,
    @field:SerializedName("comment") val message: String?,
    @field:SerializedName("message_id") val messageId: String?,
    @field:SerializedName("handout_link") val handoutLink: String?,
    @field:SerializedName("username") val teacherName: String?,
    @field:SerializedName("sendtime") val sendTime: Long?
)

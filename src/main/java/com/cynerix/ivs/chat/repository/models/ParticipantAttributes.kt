/*
 * Holds a participant's display and state attributes as parsed by Gson, with every value, the
 * on/off flags included, kept as a nullable string.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParticipantAttributes(
    @SerializedName("username") val name: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("liveLatency") val liveLatency: String?,
    @SerializedName("isScreenshare") val isScreenshare : String? = "false",
    @SerializedName("teacher_screenshare") val teacher_screenshare : String? = "false",
    @SerializedName("teacher_video") val teacher_video : String? = "false",
    @SerializedName("role") val role : String? = "STUDENTS"
)

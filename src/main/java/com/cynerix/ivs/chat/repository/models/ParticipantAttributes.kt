package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Flags are text such as "false", not Boolean; every field stays nullable even where a default
 * exists.
 */
@Keep
data class ParticipantAttributes(
    @c_2("username") val name: String?,
    @c_2("userId") val userId: String?,
    @c_2("avatar") val avatar: String?,
    @c_2("liveLatency") val liveLatency: String?,
    @c_2("isScreenshare") val isScreenshare : String? = "false",
    @c_2("teacher_screenshare") val teacher_screenshare : String? = "false",
    @c_2("teacher_video") val teacher_video : String? = "false",
    @c_2("role") val role : String? = "STUDENTS"
)

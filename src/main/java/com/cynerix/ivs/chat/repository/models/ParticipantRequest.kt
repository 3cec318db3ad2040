package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Every field is nullable, so a request may leave any value unset.
 */
@Keep
data class ParticipantRequest(
    @c_2("capabilities")
    val capabilities: List<String>?,
    @c_2("duration")
    val duration: Int?,
    @c_2("userId")
    val userId: String?,
    @c_2("attributes")
    val attributes: ParticipantAttributes?,
    @c_2("stageArn")
    val stageArn: String?
)

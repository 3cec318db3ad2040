package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * All fields are nullable; expirationTime is text and needs parsing before comparing times.
 */
@Keep
data class ParticipantMetaData(
    @c_2("expirationTime") val expirationTime: String?,
    @c_2("participantId") val participantId: String?,
    @c_2("token") val token: String?
)

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * The token is nullable, so a response may carry no participant token.
 */
@Keep
data class ParticipantTokenResponse(
    @c_2("participantToken")
    val participantToken: ParticipantMetaData?,
)

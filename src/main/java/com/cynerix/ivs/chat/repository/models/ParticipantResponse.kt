package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Wrapper whose data is nullable; callers must check it before reading the token.
 */
@Keep
data class ParticipantResponse(
    @c_2("data")
    val data: ParticipantTokenResponse?
)

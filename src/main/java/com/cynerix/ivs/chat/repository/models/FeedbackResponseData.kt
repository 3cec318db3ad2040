package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Built without arguments, this reports success true with data false.
 */
@Keep
data class FeedbackResponseData(
    @field:c_2("success") val success: Boolean = true,
    @field:c_2("message") val message: String = "",
    @field:c_2("data") val data: Boolean = false,
)

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Stands alone instead of extending BaseResponse, so it declares its own success and message.
 */
@Keep
data class AuthResponseData (
    @c_2("success")
    val success: Boolean = true,
    @c_2("message")
    val message: String = "",
    @c_2("chat_status")
    val chatStatus: Int?,
    @c_2("private_mode")
    val privateMode: Int?,
    @c_2("isHandRaiseOn")
    val isHandRaiseOn: Boolean?,
    @c_2("data")
    val data: String = "",
)

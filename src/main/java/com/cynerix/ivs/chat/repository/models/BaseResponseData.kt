package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Same two fields as BaseResponse, but concrete and compared by equals.
 */
@Keep
data class BaseResponseData(
    @c_2("success")
    val success: Boolean = true,
    @c_2("message")
    val message: String = "",
)

package com.cynerix.modules.home.model

import androidx.annotation.Keep
import vo.c_2

/**
 * data defaults to null, so a response may lack it; other fields don't.
 */
@Keep
data class LoginResponse(
    @c_2("data")
    val data: LoginData? = null,
    @c_2("success")
    val success: Boolean,
    @c_2("message")
    val message: String,
    @c_2("status")
    val status: Int,
)

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Subclass data-class equality and copy never compare these inherited fields.
 */
@Keep
abstract class BaseResponse (
    @c_2("success")
    val success: Boolean = true,
    @c_2("message")
    val message: String = ""
)

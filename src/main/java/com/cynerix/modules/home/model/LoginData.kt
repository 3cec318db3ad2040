package com.cynerix.modules.home.model

import androidx.annotation.Keep
import vo.c_2

/**
 * Keep stops shrinking from renaming or removing this class or its fields.
 */
@Keep
data class LoginData(
    @c_2("isValidLogin")
    val isValidLogin: Boolean,
    @c_2("deviceName")
    val deviceName: String,
)

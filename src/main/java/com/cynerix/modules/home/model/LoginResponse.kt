/*
 * Gson-mapped login reply: an optional LoginData plus a success flag, message text and integer
 * status; @Keep retains the class for reflection.
 */
package com.cynerix.modules.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginResponse(
    @SerializedName("data")
    val data: LoginData? = null,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Int,
)

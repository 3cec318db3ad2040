/*
 * Gives the response wrappers that extend it a shared success flag and message.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
abstract class BaseResponse (
    @SerializedName("success")
    val success: Boolean = true,
    @SerializedName("message")
    val message: String = ""
)

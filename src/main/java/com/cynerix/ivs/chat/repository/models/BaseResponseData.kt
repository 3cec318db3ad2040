/*
 * Repeats BaseResponse's success flag and message as a standalone data class with no payload
 * field.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BaseResponseData(
    @SerializedName("success")
    val success: Boolean = true,
    @SerializedName("message")
    val message: String = "",
)

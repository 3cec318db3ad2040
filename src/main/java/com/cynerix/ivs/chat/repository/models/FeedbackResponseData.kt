/*
 * Holds a Gson-mapped feedback reply with a success flag, a message and a boolean data field.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedbackResponseData(
    @field:SerializedName("success") val success: Boolean = true,
    @field:SerializedName("message") val message: String = "",
    @field:SerializedName("data") val data: Boolean = false,
)

/*
 * Gson model for the registration reply: a success flag, a message, and an optional status
 * payload.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockRegisterResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: FixedMockRegisterStatus? = null,
    @SerializedName("message") val message: String
)

/*
 * Gson reply to a free live class activity event, where absent JSON fields keep true and an empty
 * string.
 */
package com.cynerix.modules.timeline.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserFlcActivityEventResponse(
    @SerializedName("success") val success: Boolean = true,
    @SerializedName("response") val response: String = "",
)

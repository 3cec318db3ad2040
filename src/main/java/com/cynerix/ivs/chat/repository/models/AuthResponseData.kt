/*
 * Holds a reply decoded from JSON where success, message and data have non-null defaults, while
 * chat status, private mode and the hand-raise flag are nullable.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AuthResponseData (
    @SerializedName("success")
    val success: Boolean = true,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("chat_status")
    val chatStatus: Int?,
    @SerializedName("private_mode")
    val privateMode: Int?,
    @SerializedName("isHandRaiseOn")
    val isHandRaiseOn: Boolean?,
    @SerializedName("data")
    val data: String = "",
)

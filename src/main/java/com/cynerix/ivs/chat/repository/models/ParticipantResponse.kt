/*
 * Wraps the token payload found under the JSON key "data", which is null when that key is missing.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParticipantResponse(
    @SerializedName("data")
    val data: ParticipantTokenResponse?
)

/*
 * Holds a participant's id together with a token and its expiration time, each a nullable string
 * parsed by Gson.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParticipantMetaData(
    @SerializedName("expirationTime") val expirationTime: String?,
    @SerializedName("participantId") val participantId: String?,
    @SerializedName("token") val token: String?
)

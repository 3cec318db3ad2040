/*
 * Holds the participantToken object carried inside ParticipantResponse.data, which is null if the
 * key is absent.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParticipantTokenResponse(
    @SerializedName("participantToken")
    val participantToken: ParticipantMetaData?,
)

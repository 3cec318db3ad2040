/*
 * Describes the JSON body of a participant request. Gson maps each property to the key named in
 * its annotation, and every field may be null.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParticipantRequest(
    @SerializedName("capabilities")
    val capabilities: List<String>?,
    @SerializedName("duration")
    val duration: Int?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("attributes")
    val attributes: ParticipantAttributes?,
    @SerializedName("stageArn")
    val stageArn: String?
)

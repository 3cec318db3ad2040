/*
 * Gson model of a stage's name, ARN and raised-hand participants; any field is null when its JSON
 * key is missing.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StageMetaData(
    @SerializedName("stageName")
    val stageName: String?,
    @SerializedName("stageArn")
    val stageArn: String?,
    @SerializedName("handRaiseParticipants")
    val handRaiseParticipants: List<RaiseHandParticipantData>?
)

/*
 * Gson model of one raised-hand participant; the JSON key "avatar" fills avatarSrc, and every
 * field is nullable, so absent keys read as null.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RaiseHandParticipantData(
    @SerializedName("username")
    val username: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("isStageJoined")
    val isStageJoined: Boolean?,
    @SerializedName("avatar")
    val avatarSrc: String?
)

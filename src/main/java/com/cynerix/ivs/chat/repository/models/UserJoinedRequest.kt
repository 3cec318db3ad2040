package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Tells the live-class service that a user joined a class's chat. */
@Keep
data class UserJoinedRequest(
    @SerializedName("userName") val userName: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("scheduleId") val scheduleId: String,
    @SerializedName("email") val email: String,
    @SerializedName("avatar") val avatar: String,
)

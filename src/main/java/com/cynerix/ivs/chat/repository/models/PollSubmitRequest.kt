package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PollSubmitRequest(
    @SerializedName("userId") val userId: String?,
    @SerializedName("scheduleId") val scheduleId: String?,
    @SerializedName("pollId") val pollId: Int,
    @SerializedName("pollStartTime") val pollStartTime: Long,
    @SerializedName("submittedAt") val submittedAt: Long,
    @SerializedName("optionId") val optionId: Int,
    @SerializedName("userInfo") val userInfo: PollUserInfo,
)

@Keep
data class PollUserInfo(
    @SerializedName("userName") val userName: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("userEmail") val userEmail: String?,
)

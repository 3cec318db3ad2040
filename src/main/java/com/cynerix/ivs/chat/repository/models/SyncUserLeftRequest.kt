package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SyncUserLeftRequest(
    @SerializedName("userId") val userId: String?,
    @SerializedName("scheduleId") val scheduleId: String?,
)

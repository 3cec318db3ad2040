package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IssueReportRequest(
    @SerializedName("userId") val userId: Int,
    @SerializedName("batchId") val batchId: Int,
    @SerializedName("feedback") val feedback: String?,
)

package com.cynerix.modules.search.content.repo.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** What content search reports when a result is opened: who, on which device, which package, for which search term. */
@Keep
data class UserAnalyticsRequest(
    @SerializedName("userId") val userId: String,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("packageId") val packageId: Int,
    @SerializedName("categories") val categories: String?,
    @SerializedName("courses") val courses: String?,
    @SerializedName("languages") val languages: String?,
    @SerializedName("keyFor") val keyFor: Int,
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("searchTerm") val searchTerm: String,
)

package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One package the user opened, sent to the server's recently viewed list. */
@Keep
data class RecentlyViewedRequest(
    @SerializedName("packageId") val packageId: Int,
    @SerializedName("parentId") val parentId: Int,
    @SerializedName("category") val category: String,
)

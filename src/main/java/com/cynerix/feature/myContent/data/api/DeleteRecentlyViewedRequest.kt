package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Removes one package (or, with no id, all) from the recently viewed list. */
@Keep
data class DeleteRecentlyViewedRequest(
    @SerializedName("packageId") val packageId: Int?,
)

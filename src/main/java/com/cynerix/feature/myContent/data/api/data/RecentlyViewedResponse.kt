/*
 * Holds one recently viewed item as Gson reads it from JSON, with each field bound to its key
 * through @SerializedName.
 */
package com.cynerix.feature.myContent.data.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RecentlyViewedResponse(
    @SerializedName("packageId")
    val packageId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("lastAccessed")
    val lastAccessed: Long,
    @SerializedName("category")
    val category: String,
    @SerializedName("parentId")
    val parentId: Int,
    @SerializedName("expiry")
    val expiry: Long,
    @SerializedName("certificationIncluded")
    val certificationIncluded: Boolean
)

package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A trending search the user tapped, reported so the store can rank its trends. */
@Keep
data class TrendingSearchPostRequest(
    @SerializedName("trend") val trend: String?,
    @SerializedName("examCategoryId") val examCategoryId: String,
    @SerializedName("position") val position: String,
    @SerializedName("searchTerm") val searchTerm: String,
    @SerializedName("type") val type: String,
    @SerializedName("userId") val userId: Long,
)

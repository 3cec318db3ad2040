package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One item the user last opened inside a package, as the continue-learning endpoints send it.
 */
@Keep
data class ContinueLearningDto(
    @SerializedName("contentId") val contentId: Int,
    @SerializedName("packageId") var packageId: Int,
    @SerializedName("parentPackageId") val parentPackageId: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("category") var category: String?,
    @SerializedName("lastAccessedAt") val lastAccessedAt: Long?,
    @SerializedName("seekTime") val seekTime: Long?,
    @SerializedName("videoDuration") val videoDuration: Long?,
    @SerializedName("onPageNumber") val onPageNumber: Int?,
)

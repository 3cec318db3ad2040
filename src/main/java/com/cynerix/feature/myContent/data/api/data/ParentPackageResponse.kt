/*
 * Holds one package as Gson reads it from JSON: identity and display fields, expiry and
 * publication state, order details and feature flags. Every property is a val, so a change means
 * building a new instance, for example with copy.
 */
package com.cynerix.feature.myContent.data.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParentPackageResponse(
    @SerializedName("packageId") val packageId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("childPackages") val childPackages: List<Int>?,
    @SerializedName("expired") val expired: Boolean,
    @SerializedName("expiry") val expiry: Long,
    @SerializedName("parent") val parent: Boolean,
    @SerializedName("published") val isPublished: Boolean,
    @SerializedName("createdAt") val createdAt: Long?,
    @SerializedName("categories") val categories: List<String>?,
    @SerializedName("packageCategories") val packageCategories: List<String>?,
    @SerializedName("repurchased") val repurchased: Boolean,
    @SerializedName("liveDoubtEnabled") val isLiveDoubtEnabled: Boolean,
    @SerializedName("orderAmount") val orderAmount: Float? = 0f,
    @SerializedName("orderNo") val orderNo: String? = "",
    @SerializedName("courses") val courses: String? = "",
    @SerializedName("upgradeStatus") val upgradeStatus: String? = "NON_UPGRADABLE",
    @SerializedName("certificationIncluded") val certificationIncluded: Boolean,
    @SerializedName("communityLink") val communityLink: String?,
    @SerializedName("liveTest") val isLiveTest: Boolean,
    @SerializedName("mahaPack") val isMahaPack: Boolean,
)

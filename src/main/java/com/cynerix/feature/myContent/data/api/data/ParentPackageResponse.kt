package com.cynerix.feature.myContent.data.api.data

import androidx.annotation.Keep
import serialization.ApiField

/**
 * published, liveDoubtEnabled, liveTest and mahaPack bind to is-prefixed properties. Kotlin
 * defaults, when used, give upgradeStatus "NON_UPGRADABLE", orderAmount 0, and empty orderNo and
 * courses; those fields stay nullable.
 */
@Keep
data class ParentPackageResponse(
    @ApiField("packageId") val packageId: Int,
    @ApiField("title") val title: String,
    @ApiField("thumbnail") val thumbnail: String,
    @ApiField("childPackages") val childPackages: List<Int>?,
    @ApiField("expired") val expired: Boolean,
    @ApiField("expiry") val expiry: Long,
    @ApiField("parent") val parent: Boolean,
    @ApiField("published") val isPublished: Boolean,
    @ApiField("createdAt") val createdAt: Long?,
    @ApiField("categories") val categories: List<String>?,
    @ApiField("packageCategories") val packageCategories: List<String>?,
    @ApiField("repurchased") val repurchased: Boolean,
    @ApiField("liveDoubtEnabled") val isLiveDoubtEnabled: Boolean,
    @ApiField("orderAmount") val orderAmount: Float? = 0f,
    @ApiField("orderNo") val orderNo: String? = "",
    @ApiField("courses") val courses: String? = "",
    @ApiField("upgradeStatus") val upgradeStatus: String? = "NON_UPGRADABLE",
    @ApiField("certificationIncluded") val certificationIncluded: Boolean,
    @ApiField("communityLink") val communityLink: String?,
    @ApiField("liveTest") val isLiveTest: Boolean,
    @ApiField("mahaPack") val isMahaPack: Boolean,
)

package com.cynerix.feature.myContent.domain.entities

/**
 * A purchased (parent) package as the my-content screens use it, made from its stored row
 * (ParentPackagesEntity). tags are the package categories the screen shows it under.
 */
data class MyContentItem(
    val parentPackageId: Int,
    val title: String,
    val thumbnailUrl: String?,
    val expiry: Long,
    val isExpired: Boolean,
    val childPackagesCount: Int,
    val isParentPackage: Boolean,
    val categories: List<String>,
    var tags: List<String>,
    val packagePurchaseDate: Long?,
    val sectionCategory: String?,
    val isExamModeEnabled: Boolean,
    val repurchased: Boolean,
    val isLiveDoubtEnabled: Boolean,
    val orderAmount: Double?,
    val orderNo: String?,
    val upgradeStatus: String?,
    val createdAt: Long,
    val courses: List<String>,
    val certificationIncluded: Boolean,
    val communityLink: String?,
    val liveTest: Boolean,
    val isMahaPack: Boolean,
    val isAlreadyExamsSelected: Boolean,
)

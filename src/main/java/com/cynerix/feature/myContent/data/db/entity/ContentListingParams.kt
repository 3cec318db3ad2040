package com.cynerix.feature.myContent.data.db.entity

/**
 * A purchased (parent) package as the my-content screens list it: one row of the
 * ParentPackagesEntity table of GoldAddaDatabase. List columns are stored as JSON text.
 */
data class ContentListingParams(
    val parentPackageId: Int,
    val title: String,
    val thumbnailUrl: String? = null,
    val expiry: Long = 0,
    val childPackagesCount: Int = 0,
    val isParentPackage: Boolean = true,
    val isPublished: Boolean = true,
    val categories: List<String>? = null,
    val packageCategories: List<String>? = null,
    val packagePurchaseDate: Long? = null,
    val sectionCategory: String? = null,
    val isExamModeEnabled: Boolean = false,
    val repurchased: Boolean = false,
    val isLiveDoubtEnabled: Boolean = false,
    val orderAmount: Double? = null,
    val orderNo: String? = null,
    val upgradeStatus: String? = null,
    val createdAt: Long = 0,
    val courses: List<String>? = null,
    val certificationIncluded: Boolean = false,
    val communityLink: String? = null,
    val liveTest: Boolean = false,
    val isMahaPack: Boolean = false,
    val isAlreadyExamsSelected: Boolean = false,
)

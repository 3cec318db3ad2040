package com.cynerix.feature.myContent.data.db.entity

/** A live-class package (or one scheduled class of it): one row of LiveClassesPackagesEntity. */
data class PackageEntity(
    val packageId: Int,
    val parentPackageId: Int,
    val parentPackageTitle: String,
    val title: String,
    val examIds: String,
    val thumbnailUrl: String? = null,
    val isLiveNow: Boolean = false,
    val isComingSoon: Boolean = false,
    val scheduleId: Int = 0,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val isNotifyEnable: Boolean = false,
    val isPackagePinned: Boolean? = null,
    val isPackageSelected: Boolean? = null,
    val batchStartDate: Long? = null,
)

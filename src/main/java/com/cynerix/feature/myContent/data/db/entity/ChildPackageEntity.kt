package com.cynerix.feature.myContent.data.db.entity

/** A package inside a parent package, per category and exam choice: one row of ChildPackagesEntity. */
data class ChildPackageEntity(
    val packageId: Int,
    val parentPackageId: Int,
    val title: String,
    val thumbnailUrl: String? = null,
    val category: String,
    val examIds: String,
    val isNotifyEnable: Boolean = false,
    val expiry: Long = 0,
    val batchStartDate: Long? = null,
    val liveTest: Boolean = false,
    val liveTestCount: Int = 0,
)

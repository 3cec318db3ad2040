package com.cynerix.feature.myContent.data.db.entity

/** A recently viewed package: one row of the RecentlyViewedPackagesEntity table. */
data class LocalPackage(
    val packageId: Int,
    val parentPackageId: Int,
    val title: String,
    val thumbnailUrl: String? = null,
    val lastAccessed: Long = 0,
    val category: String,
    val isSyncedToServer: Boolean = false,
    val expiry: Long = 0,
)

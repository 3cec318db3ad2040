package com.cynerix.feature.myContent.data.db.entity

/**
 * A stored child package with the user's pin / selection of it (ChildPackagesEntity joined with
 * ChildPackagesMappingEntity).
 */
data class CachedPackageEntity(
    val packageEntity: ChildPackageEntity,
    val isPackagePinned: Boolean? = null,
    val isPackageSelected: Boolean? = null,
)

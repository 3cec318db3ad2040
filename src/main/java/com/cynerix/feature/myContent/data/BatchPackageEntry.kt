package com.cynerix.feature.myContent.data

/**
 * A package of a batch list page (BatchPackageEntity) with the user's bookmark of it
 * (BatchPackageMappingEntity).
 */
data class BatchPackageEntry(
    val packageIndex: Long?,
    val pageNo: Int,
    val parentPackageId: Int,
    val examId: Int,
    val packageId: Int,
    val title: String?,
    val thumbnail: String?,
    val categories: List<String>?,
    val communityLink: String?,
    val liveTestExists: Boolean?,
    val isBatchExists: Boolean,
    val isBookmarked: Boolean = false,
)

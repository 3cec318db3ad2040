package com.cynerix.feature.myContent.data.db.entity

/** A content item the user last opened inside a package: one row of ContinueLearningEntity. */
data class ContinueLearningEntity(
    val contentId: Int,
    val parentPackageId: Int,
    val childPackageId: Int,
    val title: String,
    val thumbnailUrl: String? = null,
    val lastAccessedAt: Long = 0,
    val onEbookPageNumber: Int? = null,
    val packageCategories: String,
    val seekTime: Long? = null,
    val videoDuration: Long? = null,
    val videoSolutionAvailable: Boolean? = null,
)

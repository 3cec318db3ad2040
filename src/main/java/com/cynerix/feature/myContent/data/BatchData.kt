package com.cynerix.feature.myContent.data

/**
 * The batch card of one exam inside a parent package: the package counts per category and the two
 * batches (classroom and other) the server lists first. One row of BatchEntity.
 */
data class BatchData(
    val parentPackageId: Int,
    val examId: Int,
    val onLineLiveCount: Int,
    val videoCount: Int,
    val ebookCount: Int,
    val testSeriesCount: Int,
    val classroomId: Int,
    val classroomTitle: String?,
    val classroomImageUrl: String?,
    val classroomCat: List<String>?,
    val classroomCommLink: String?,
    val otherBatchId: Int,
    val otherBatchTitle: String?,
    val otherBatchImageUrl: String?,
    val otherBatchCat: List<String>?,
    val otherBatchCommLink: String?,
    val subParentCount: Int,
)

package com.cynerix.feature.myContent.data.db.entity

/** An exam inside a parent package and whether the user chose it: one row of ManageExamsEntity. */
data class ManageExamEntity(
    val examId: Long,
    val parentPackageId: Int,
    val childPackageCount: Int = 0,
    val examName: String,
    val thumbnailUrl: String? = null,
    val isSelected: Boolean = false,
    val categories: List<String>? = null,
)

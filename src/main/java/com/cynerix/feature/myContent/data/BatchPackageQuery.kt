package com.cynerix.feature.myContent.data

/** Which package of a batch list (parent package, exam / category) the user chose or unchose. */
data class BatchPackageQuery(
    val parentPackageId: Int,
    val packageId: Int,
    val categoryId: Int,
    val isSelected: Boolean,
)

package com.cynerix.feature.myContent.data

/**
 * A batch (a package of packages) that a deep link or a purchase opens; stored as a row of the
 * BatchPackageEntity table (see BatchPackageDao.insert).
 */
data class BatchPackage(
    val peekOffset: Int = 0,
    val startOffset: Int = 0,
    val _packageId: Int,
    val packageName: String,
    val categories: List<String>,
    val isBatch: Boolean,
    val mainParentPackageId: Int,
    val action: String = "",
    val imageUrl: String = "",
    val isPurchased: Boolean = false,
)

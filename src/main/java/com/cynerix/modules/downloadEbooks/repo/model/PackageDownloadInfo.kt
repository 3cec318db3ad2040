package com.cynerix.modules.downloadEbooks.repo.model

/** An e-book package with downloaded e-books: its id, name, expiry and how many are downloaded. */
data class PackageDownloadInfo(
    val packageId: String?,
    val packageName: String?,
    val expireTime: Long,
    val ebookCount: Int
)

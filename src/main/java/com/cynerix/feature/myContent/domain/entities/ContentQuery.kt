package com.cynerix.feature.myContent.domain.entities

/**
 * A package the user recently viewed, as the server lists it and the recently viewed screens show
 * it; synced tells whether the server has it.
 */
data class ContentQuery(
    val packageId: Int,
    val parentPackageId: Int,
    val title: String,
    val thumbnail: String?,
    val lastAccessed: Long,
    val category: String,
    val expiry: Long,
    val certificationIncluded: Boolean = false,
    var synced: Boolean = false,
) {
    fun contentId() = packageId

    fun contentType() = category
}

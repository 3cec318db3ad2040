package com.cynerix.modules.search.content.db.content

import java.util.Date

/** One bought content item of the offline content cache: a row of Content. */
data class ContentEntity(
    val contentId: Long,
    val orderId: String,
    val parentId: Int = 0,
    val categoryId: Int? = null,
    val deleted: Boolean = false,
    val updatedAt: Date? = null,
    val expiryAt: Date? = null,
    val _imgUrlHttp: String? = null,
    val _titleHttp: String? = null,
)

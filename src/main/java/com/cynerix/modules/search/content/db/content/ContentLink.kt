package com.cynerix.modules.search.content.db.content

/** A further category (content type) of a cached content item: a row of ContentCategoryMapping. */
data class ContentLink(
    val contentId: Long,
    val orderId: String,
    val categoryId: Int,
)

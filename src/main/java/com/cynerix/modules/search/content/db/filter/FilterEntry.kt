package com.cynerix.modules.search.content.db.filter

/** A filter value (of the FilterMap section filterTypeId) that a cached content item has: a row of ContentFilterMapping. */
data class FilterEntry(
    val id: String,
    val filterTypeId: Int,
    val orderId: String,
    val contentId: Long,
)

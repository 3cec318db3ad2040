package com.cynerix.modules.search.content.repo.model

/**
 * Where the content sync stands, kept between runs: the page of newer content being fetched (from
 * the last sync's time forward) and of older content (before the first sync).
 */
data class SyncModel(
    var newPage: Page = Page(),
    var oldPage: Page = Page(),
) {
    /** The next page to ask for, the total the server gave on the first page (-1 before), and the time paged from. */
    data class Page(
        var pageNumber: Int = 1,
        var totalCount: Int = -1,
        var timestamp: Long = System.currentTimeMillis(),
    )
}

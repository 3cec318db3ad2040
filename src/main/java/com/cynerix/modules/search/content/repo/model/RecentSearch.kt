package com.cynerix.modules.search.content.repo.model

/** One row of GoldAddaDatabase's ContentRecentSearch table: a query the user searched for. */
data class RecentSearch(
    val searchId: Long = 0,
    val query: String,
)

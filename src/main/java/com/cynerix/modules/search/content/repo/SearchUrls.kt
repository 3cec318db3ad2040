package com.cynerix.modules.search.content.repo

import com.cynerix.app.AppConfig

/** The content search endpoint, relative to the API base, up to the search term. */
object SearchUrls {
    const val URL = "v1/search/content?searchTerm="
}

/** The content search endpoint on the API server, up to the search term. */
object ApiBaseUrl {
    @JvmStatic
    val BASE: String
        get() = AppConfig.BASE_URL + SearchUrls.URL
}

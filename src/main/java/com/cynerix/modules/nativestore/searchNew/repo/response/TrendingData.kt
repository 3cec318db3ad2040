package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import vo.c_2

/**
 * One entry of trendingSearch, holding a single trending keyword string.
 */
@Keep
data class TrendingData constructor(
    @c_2(value = "key") val key: String,
)

package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import vo.c_2

/**
 * This is response data file of trending searches and hot selling packages
 *
 * @param trendingSearch : list of trending key word
 * @param hotSellingPackages : list of hot products
 */

@Keep
data class TrendingResponseData constructor(
    @c_2(value = "trendingSearch") val trendingSearch: List<TrendingData>,
    @c_2(value = "hotSellingPackages") val hotSellingPackages: List<ProductData>
)

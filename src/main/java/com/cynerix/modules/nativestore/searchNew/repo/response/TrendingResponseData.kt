package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * This is response data file of trending searches and hot selling packages
 *
 * @param trendingSearch : list of trending key word
 * @param hotSellingPackages : list of hot products
 */

@Keep
data class TrendingResponseData constructor(
    @SerializedName(value = "trendingSearch") val trendingSearch: List<TrendingData>,
    @SerializedName(value = "hotSellingPackages") val hotSellingPackages: List<ProductData>
)

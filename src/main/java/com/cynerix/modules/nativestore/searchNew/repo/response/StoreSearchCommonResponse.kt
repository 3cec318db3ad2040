package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * This is api response class file of store search trending result
 */

@Keep
data class StoreSearchCommonResponse constructor(
    @SerializedName(value = "data") val data: TrendingResponseData
) : BaseResponse()

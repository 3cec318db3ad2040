package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import vo.c_2

/**
 * This is api response class file of store search trending result
 */

@Keep
data class StoreSearchCommonResponse constructor(
    @c_2(value = "data") val data: TrendingResponseData
) : BaseResponse()

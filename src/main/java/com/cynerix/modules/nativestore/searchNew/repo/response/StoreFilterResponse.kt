package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.model.FacetsData
import vo.c_2

/**
 * This is api response class file of search screen filters
 */

@Keep
data class StoreFilterResponse constructor(
    @c_2(value = "data") val data: FacetsData
) : BaseResponse()

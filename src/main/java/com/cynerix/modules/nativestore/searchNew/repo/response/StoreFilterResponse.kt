package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.model.FacetsData
import com.google.gson.annotations.SerializedName

/**
 * This is api response class file of search screen filters
 */

@Keep
data class StoreFilterResponse constructor(
    @SerializedName(value = "data") val data: FacetsData
) : BaseResponse()

package com.cynerix.feature.myContent.data.api.data

import androidx.annotation.Keep
import serialization.ApiField
import search.SearchData

/**
 * data has no default; success and response default to null.
 */
@Keep
data class PaidSearchDto(
    @ApiField("data") var data: SearchData,
    @ApiField("success") var success: Boolean? = null,
    @ApiField("response") var response: String? = null
)

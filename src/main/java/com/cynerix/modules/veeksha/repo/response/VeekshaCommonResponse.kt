/*
 * Wraps the data block in the shared response base type returned by the listing fetch.
 */
package com.cynerix.modules.veeksha.repo.response

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class VeekshaCommonResponse(
    @SerializedName("data") val data: ResponseData
) : BaseResponse()

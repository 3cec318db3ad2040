/*
 * Response whose data key holds live test details typed as non-null; its other fields come from
 * BaseResponse.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
class LiveTestResponse(
    @SerializedName("data")
    val data: LiveTestData
) : BaseResponse()

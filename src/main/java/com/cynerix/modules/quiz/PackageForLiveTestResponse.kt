/*
 * Response that maps the JSON data key onto packageId, read as a string; its remaining fields come
 * from BaseResponse.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
class PackageForLiveTestResponse(
    @SerializedName("data")
    val packageId: String
) : BaseResponse()

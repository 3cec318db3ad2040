/*
 * Abstract response base whose success flag and response text map to the JSON keys success and
 * response.
 */
package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
abstract class BaseResponse(
    @field:SerializedName(value = "success") val success: Boolean = true,
    @field:SerializedName(value = "response") val response: String = ""
)

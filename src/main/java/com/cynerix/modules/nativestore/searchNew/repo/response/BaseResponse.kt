package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import vo.c_2

/**
 * Subclasses built without these arguments get success true and an empty response.
 */
@Keep
abstract class BaseResponse(
    @field:c_2(value = "success") val success: Boolean = true,
    @field:c_2(value = "response") val response: String = ""
)

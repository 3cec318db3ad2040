package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import vo.c_2

/**
 * The property is named packageId but tagged "data"; search for both names.
 */
@Keep
class PackageForLiveTestResponse(
    @c_2("data")
    val packageId: String
) : BaseResponse()

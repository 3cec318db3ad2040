package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import vo.c_2

/**
 * Unlike the FixedMock wrappers, data here is declared non-null with no default.
 */
@Keep
class LiveTestResponse(
    @c_2("data")
    val data: LiveTestData
) : BaseResponse()

package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.storefront.PostURLRoot
import vo.c_2

/**
 * Only mappingId and testState are non-null; check the other fields before use.
 */
@Keep
data class FixedMockTestStateData(
    @c_2("mappingId")
    val mappingId: String,

    @c_2("testState")
    val testState: String,

    @c_2("userRemainingTime")
    val userRemainingTime: Long?,

    @c_2("postSignedUrl")
    val postSignedUrl: PostURLRoot?,

    @c_2("getSignedUrl")
    val getSignedUrl: String?,

    @c_2("jwtTokenNew")
    val jwtTokenNew: String?
)

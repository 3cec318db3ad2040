package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.c_2

/**
 * Times are held as strings, so callers must parse them before arithmetic.
 */
@Keep
data class FixedMockStatus(
    @c_2("testState")
    val testState: String? = null,

    @c_2("mappingId")
    val mappingId: String? = null,

    @c_2("userStartTime")
    val userStartTime: String? = null,

    @c_2("currentTimeMillis")
    val currentTimeMillis: String? = null
)

package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.c_2

/**
 * data defaults to null, so callers must check it before reading state.
 */
@Keep
data class FixedMockTestStateResponse(
    @c_2("data")
    val data: FixedMockTestStateData? = null
)

package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.c_2

@Keep
data class FixedMockStatusResponse(
    @c_2("data")
    val data: List<FixedMockStatus>? = null
)

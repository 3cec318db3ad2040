package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.ApiField

/**
 * A null data list means no mock gets marked paid.
 */
@Keep
data class FixedMockRegisterStatusResponse(
    @ApiField("data")
    val data: List<FixedMockRegisteredStatus>? = null
)

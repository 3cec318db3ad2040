package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.ApiField

/**
 * Kept through code shrinking so its annotated field stays readable.
 */
@Keep
data class FixedMockRegisterStatus(
    @ApiField("isAlreadyRegistered")
    val isAlreadyRegistered: Boolean
)

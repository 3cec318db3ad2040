package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.ApiField

/**
 * Only data may be null; success and message must be present.
 */
@Keep
data class FixedMockRegisterResponse(
    @ApiField("success") val success: Boolean,
    @ApiField("data") val data: FixedMockRegisterStatus? = null,
    @ApiField("message") val message: String
)

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Nullable, so a missing "data" value stays null rather than reading as false.
 */
@Keep
data class FeedbackStatusResponse(
    @field:c_2("data") val isFeedBackSubmitted: Boolean?
) : BaseResponse()

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * The issue property is written under the "duration" key.
 */
@Keep
data class FeedbackRequest(
    @field:c_2("rating")
    val rating: String?,
    @field:c_2("duration")
    val issue: String?,
    @field:c_2("feedbackRemark")
    val feedbackRemark: String?
)

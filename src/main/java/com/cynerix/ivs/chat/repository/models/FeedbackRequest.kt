/*
 * Carries user feedback as nullable strings for Gson, with annotations on the backing fields Gson
 * reads.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedbackRequest(
    @field:SerializedName("rating")
    val rating: String?,
    @field:SerializedName("duration")
    val issue: String?,
    @field:SerializedName("feedbackRemark")
    val feedbackRemark: String?
)

/*
 * Gson model that maps the "data" field to a nullable feedback-submitted flag and extends
 * BaseResponse.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedbackStatusResponse(
    @field:SerializedName("data") val isFeedBackSubmitted: Boolean?
) : BaseResponse()

package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A student's rating of a live class: teacher, content and interface stars, a remark and whether
 * the class was useful (null when not answered).
 */
@Keep
data class FeedbackRequest2(
    @SerializedName("userId") val userId: Int,
    @SerializedName("contentId") val contentId: Int,
    @SerializedName("teacherRating") val teacherRating: Float,
    @SerializedName("contentRating") val contentRating: Float,
    @SerializedName("interfaceRating") val interfaceRating: Float,
    @SerializedName("feedbackRemark") val feedbackRemark: String?,
    @SerializedName("isUseful") val isUseful: Boolean?,
)

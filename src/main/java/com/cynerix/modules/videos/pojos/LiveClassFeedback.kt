package com.cynerix.modules.videos.pojos

import com.google.gson.annotations.SerializedName

/** A class's rating as the rating sheets send it: three ratings and the stretch of the recording watched. */
data class LiveClassFeedbackRequestMetadata(
    @SerializedName("rating1") val rating1: Int,
    @SerializedName("rating2") val rating2: Int,
    @SerializedName("rating3") val rating3: Int,
    @SerializedName("recordingId") val recordingId: String,
    @SerializedName("recordingTimefrm") val recordingTimefrm: Int,
    @SerializedName("recordingTimeto") val recordingTimeto: Int,
    @SerializedName("type") val type: String
)

/** The comment and chosen reason that follow a class's rating. */
data class LiveClassFeedbackCommentsRequestMetadata(
    @SerializedName("comment") val comment: String,
    @SerializedName("options") val options: String,
    @SerializedName("recordingId") val recordingId: String,
    @SerializedName("rating") val rating: Int,
    @SerializedName("type") val type: String
)

/** The server's answer to a rating or comment. */
data class FeedbackSubmitResult(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("message") val message: String?
)

/** The reasons a user can pick when rating a class. */
data class LiveClassFeedbackOptions(
    @SerializedName("options") val options: List<String>?
)

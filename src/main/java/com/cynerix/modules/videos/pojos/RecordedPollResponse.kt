package com.cynerix.modules.videos.pojos

import com.google.gson.annotations.SerializedName

/** The polls of a recorded class, as the server lists them (videos/recorded-polls/<schedule id>). */
data class RecordedPollsResponse(
    @SerializedName("polls") val polls: List<RecordedPollResponse>?
)

/** One poll of a recorded class as the server sends it, with its options. */
data class RecordedPollResponse(
    @SerializedName("pollId") val pollId: Int,
    @SerializedName("question") val question: String?,
    @SerializedName("timeout") val timeout: String?,
    @SerializedName("startTime") val startTime: Long?,
    @SerializedName("options") val options: List<RecordedPollOption>?
)

/** An option of a served poll. */
data class RecordedPollOption(
    @SerializedName("optionId") val optionId: Int,
    @SerializedName("optionName") val optionName: String?,
    @SerializedName("responseCount") val responseCount: Int?,
    @SerializedName("responsePercentage") val responsePercentage: Int?,
    @SerializedName("correct") val correct: Boolean
)

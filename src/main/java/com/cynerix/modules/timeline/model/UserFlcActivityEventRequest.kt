/*
 * Gson request body for a free live class activity event, carrying the user's contact details,
 * exam category, schedule and package identifiers, and the class title.
 */
package com.cynerix.modules.timeline.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field without a default must be passed, but only duration must be non-null. isUserPaid,
 * score and platform fall back to their defaults when omitted, and userName is sent as "name".
 */
@Keep
data class UserFlcActivityEventRequest(
    @SerializedName("email") val email: String?,
    @SerializedName("name") val userName: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("examCategory") val examCategory: String?,
    @SerializedName("externalScheduleId") val externalScheduleId: String?,
    @SerializedName("packageId") val packageId: String?,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("liveClassTitle") val liveClassTitle: String?,
    @SerializedName("duration") val duration: String,
    @SerializedName("isUserPaid") val isUserPaid: Boolean = false,
    @SerializedName("score") val score: String = "10",
    @SerializedName("platform") val platform: String = "and"
)

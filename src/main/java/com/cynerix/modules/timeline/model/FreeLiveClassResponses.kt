package com.cynerix.modules.timeline.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The free live-class calendar: the start (epoch millis) of each day that has classes. */
@Keep
data class FreeLiveClassCalendarResponse(@SerializedName("timestamps") val timestamps: List<Long>?)

/** One day's free live classes as the server lists them. */
@Keep
data class FreeLiveClassListResponse(@SerializedName("items") val items: List<FreeLiveClassModel>?)

/** Asks to be reminded when a live class of a batch starts. */
@Keep
data class RemindMeRequest(
    @SerializedName("batchId") val batchId: String,
    @SerializedName("liveClassId") val liveClassId: String,
)

/** data: whether a reminder is set for the class. */
@Keep
data class RemindMeStatusResponse(@SerializedName("data") val data: Boolean?)

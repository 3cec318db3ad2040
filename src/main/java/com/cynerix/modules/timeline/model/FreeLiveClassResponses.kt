package com.cynerix.modules.timeline.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The free live-class calendar: the start (epoch millis) of each day that has classes. */
@Keep
data class FreeLiveClassCalendarResponse(@SerializedName("timestamps") val timestamps: List<Long>?)

/** One day's free live classes as the server lists them. */
@Keep
data class FreeLiveClassListResponse(@SerializedName("items") val items: List<FreeLiveClassModel>?)

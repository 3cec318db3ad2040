package com.cynerix.modules.timeline.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** A package's timeline for a day (ProductDetailViewModel.fetchTimeline), as the server sends it. */
class TimelineData(
    @SerializedName("data") val data: JsonElement? = null
)

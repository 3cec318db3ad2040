/*
 * Reply parsed by Gson from sendEvents, carrying only a bid string.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep

@Keep
internal data class EventResponse(
    val bid: String,
)

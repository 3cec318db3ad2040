/*
 * Holds one event's action, attribute map and two time strings, kept by @Keep.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep

@Keep
data class ViewInfo(
    val EVENT_ACTION: String?,
    val EVENT_ATTRS: Map<String, String>?,
    val EVENT_G_TIME: String?,
    val EVENT_L_TIME: String?
)

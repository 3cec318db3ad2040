/*
 * Session details nested in Meta: id, start time and a background_initiated integer.
 */
package com.cynerix.event.core.retrofit.model

import androidx.annotation.Keep

@Keep
internal data class Session(
    val session_id: String,
    val start_time: String,
    val background_initiated: Int,
)

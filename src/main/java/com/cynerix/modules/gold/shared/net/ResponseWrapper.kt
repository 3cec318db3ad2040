/*
 * Generic response holder that pairs a STATUS with nullable data; @Keep preserves it when code is
 * shrunk.
 */
package com.cynerix.modules.gold.shared.net

import androidx.annotation.Keep

@Keep
data class ResponseWrapper<T>(
    val status: STATUS,
    val data: T?
)

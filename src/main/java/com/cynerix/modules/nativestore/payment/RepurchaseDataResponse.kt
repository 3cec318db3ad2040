/*
 * Wraps repurchase data with success flag, message and response string; only response is non-null.
 */
package com.cynerix.modules.nativestore.payment

import androidx.annotation.Keep

@Keep
data class RepurchaseDataResponse(
    val success: Boolean?,
    val message: String?,
    val response: String,
    val data: RepurchaseData?
)

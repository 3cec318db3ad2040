package com.cynerix.modules.storefront.model

import androidx.annotation.Keep
import ro.c_2

/**
 * fileSize is a String, not a number, so a numeric size must be turned into text before building
 * this request.
 */
@Keep
data class DTBStateRequest(
    @c_2("bucket")
    val bucket: String,
    @c_2("fileSize")
    val fileSize: String
)

/*
 * Gson serializes this request body; fileSize is sent as a JSON string.
 */
package com.cynerix.modules.storefront.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DTBStateRequest(
    @SerializedName("bucket")
    val bucket: String,
    @SerializedName("fileSize")
    val fileSize: String
)

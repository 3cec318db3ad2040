package com.cynerix.modules.timeline.freeLiveClass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, giving a no-arg constructor, so absent JSON fields keep them; an
 * absent data is no purchase (null).
 */
@Keep
data class PackagePurchaseResponse(
    @SerializedName("success") val success: Boolean = true,
    @SerializedName("data") val data: Boolean? = null,
    @SerializedName("response") val response: String = "",
    @SerializedName("message") val message: String = "",
)

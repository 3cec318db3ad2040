/*
 * Outer response envelope; data stays null when the JSON omits it.
 */
package com.cynerix.modules.storefront.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DTBStateResponse(
    @SerializedName("data")
    val data: DTBResponseData? = null
)

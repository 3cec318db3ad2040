/*
 * Gson fills this from the response's data object; either URL field may be null.
 */
package com.cynerix.modules.storefront.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DTBResponseData(
    @SerializedName("signedUrl")
    val signedUrl: String?,
    @SerializedName("tempS3Url")
    val tempS3Url: String?
)

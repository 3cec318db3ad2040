/*
 * Gson maps the certificates list response onto this type: status, message, success flag and a
 * nullable certificate list, with @Keep preserving the fields.
 */
package com.cynerix.modules.mycertificates

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MyCertificatesListModelResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: List<MyCertificate>?,
    @SerializedName("success")
    val success: Boolean
)

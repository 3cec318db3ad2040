package com.cynerix.modules.mycertificates

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One generated certificate of the user: its package, type (1 = participation, else completion) and where it is. */
@Keep
data class MyCertificate(
    @SerializedName("packageId")
    val packageId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("certificateType")
    val certificateType: Int,
    @SerializedName("certificateUrl")
    val certificateUrl: String,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String?
)

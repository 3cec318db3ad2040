package com.cynerix.modules.mycertificates

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The server's answer to generating or editing a certificate: its status code, the certificate's address and campaign id. */
@Keep
data class CertificateData(
    @SerializedName("status")
    val status: Int,
    @SerializedName("certificateUrl")
    val certificateUrl: String?,
    @SerializedName("userCampaignId")
    val userCampaignId: String?,
    @SerializedName("success")
    val success: Boolean
)

package com.cynerix.modules.mycertificates

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The body that generates a package's certificate with the fields the user filled in. */
@Keep
data class GenerateCertificatesMetadata(
    @SerializedName("packageId")
    val packageId: String,
    @SerializedName("fields")
    val fields: HashMap<String, String>
)

/** The body that changes the fields of a generated certificate. */
@Keep
data class EditCertificatesMetadata(
    @SerializedName("userCampaignId")
    val userCampaignId: String,
    @SerializedName("packageId")
    val packageId: String,
    @SerializedName("fields")
    val fields: HashMap<String, String>?
)

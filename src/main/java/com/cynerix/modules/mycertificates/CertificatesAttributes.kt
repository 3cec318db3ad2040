package com.cynerix.modules.mycertificates

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** What a package's certificate asks for: its title and description, and the fields the user fills in (key, prefilled value). */
@Keep
data class CertificatesAttributes(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("attributes")
    val attributes: List<CertificateAttribute>?
)

@Keep
data class CertificateAttribute(
    @SerializedName("key")
    val key: String?,
    @SerializedName("value")
    val value: String?
)

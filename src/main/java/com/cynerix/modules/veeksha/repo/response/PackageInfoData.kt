/*
 * Holds the package details that come with a model listing.
 */
package com.cynerix.modules.veeksha.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable. The fetch uses only id, falling back to the request's packageId when id
 * is missing.
 */
@Keep
data class PackageInfoData(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("expiryDate") val expiryDate: Long? = null,
    @SerializedName("expired") val expired: Boolean? = null,
    @SerializedName("purchased") val purchased: Boolean? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null
)

/*
 * Holds one model entry of the listing, mapped from JSON by Gson through the serialized names.
 */
package com.cynerix.modules.veeksha.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can build the object without these fields. packageId has
 * no serialized name and is a var, so the fetch can set it before conversion.
 */
@Keep
data class ModelsListData(

    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("comingSoonDate") val comingSoonDate: Long? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("updatedAt") val updatedAt: Long? = null,
    @SerializedName("comingSoon") val comingSoon: Boolean? = null,
    @SerializedName("published") val published: Boolean? = null,
    @SerializedName("groupName") val groupName: String? = null,
    @SerializedName("andBaseVersion") val andBaseVersion: String? = null,
    @SerializedName("andHashCode") val andHashCode: String? = null,
    @SerializedName("andLink") val andLink: String? = null,
    var packageId: Int? = null
)

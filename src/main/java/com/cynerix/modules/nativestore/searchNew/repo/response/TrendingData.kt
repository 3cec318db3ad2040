/*
 * Holds one trending search keyword, read from the JSON field key.
 */
package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TrendingData constructor(
    @SerializedName(value = "key") val key: String,
)

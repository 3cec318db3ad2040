/*
 * Identifies a pinned message's sender by UserId. Its string attributes default to an empty map
 * when the key is absent.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PinnedSender(
    @SerializedName("UserId")
    val id:String = "",
    @SerializedName("Attributes")
    val attributes : Map<String, String> = mapOf()
)

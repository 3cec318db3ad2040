/*
 * Holds the pinned messages decoded from the androidPinMessages key, or null when that key is
 * absent.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PinnedMessageData(
    @SerializedName("androidPinMessages")
    val androidPinMessages : List<PinnedMessageResponse>?
)

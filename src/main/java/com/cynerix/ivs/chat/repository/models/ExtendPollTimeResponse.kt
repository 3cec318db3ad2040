/*
 * Holds a serializable response whose map, read from the "Attributes" key, may carry an extend
 * time.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ExtendPollTimeResponse(
    @SerialName("Attributes")
    val attributes: HashMap<String, String> = hashMapOf()
) {
    /**
     * Read once at construction, so later map changes don't update it; null when the key is
     * absent.
     */
    val extendTime: String? = attributes["extendTime"]
}

/*
 * Deserializes a class-end payload whose "Attributes" object becomes a string map, then exposes
 * that map's "poll" entry.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import java.util.HashMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ClassEndResponse(

    @SerialName("Attributes")
    val attributes: HashMap<String, String> = HashMap()

) {
    /**
     * Copied once at construction, and null when the key is absent.
     */
    val poll = attributes["poll"]
}

/*
 * Deserializes a class-extend payload whose "Attributes" object becomes a string map, then exposes
 * its "minutesExtend" entry as unparsed text.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import java.util.HashMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ClassExtendResponse(

    @SerialName("Attributes")
    val attributes: HashMap<String, String> = HashMap()

) {
    /**
     * Read once at construction, so later changes to the map don't show here; null when the key is
     * missing.
     */
    val minutesExtend = attributes["minutesExtend"]
}

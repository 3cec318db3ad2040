/*
 * Decodes an Attributes string map and derives private-mode state from its privatemode entry.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PrivateMessageModeResponse(
    @SerialName("Attributes") val attributes: HashMap<String, String> = hashMapOf()
) {
    /**
     * Read once when the object is built, and null when the key is missing.
     */
    val privateMode: String? = attributes["privatemode"]
    /**
     * True only for the exact value private_enable, so null or any other text gives false.
     */
    val isPrivateModeEnable: Boolean = (privateMode == "private_enable")
}

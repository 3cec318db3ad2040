/*
 * kotlinx.serialization model for an "Attributes" string map, which is empty when the key is
 * absent.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.HashMap

@Serializable
@Keep
data class JoinStageUserResponse(
    @SerialName("Attributes")
    val attributes: HashMap<String, String> = hashMapOf()
) {
    /**
     * Read from attributes once, at construction, and left out of equals and copy. A missing key
     * gives null.
     */
    val userId: String? = attributes["userId"]
    val allowToSpeak: String? = attributes["allowToSpeak"]
}

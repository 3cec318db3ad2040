/*
 * kotlinx.serialization model that exposes one user id from an "Attributes" map.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.HashMap

@Serializable
@Keep
data class KickUserResponse(
    @SerialName("Attributes")
    val attributes: HashMap<String, String> = hashMapOf()
) {
    /**
     * Looks up the capitalized key "UserId", not "userId" as JoinStageUserResponse does. An absent
     * key gives null.
     */
    val userId: String? = attributes["UserId"]
}

/*
 * Decoded with kotlinx.serialization rather than Gson. pollData has no default, so a missing key
 * makes decoding fail.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PollAttributesResponse(
    @SerialName("pollData")
    val pollData: String
)

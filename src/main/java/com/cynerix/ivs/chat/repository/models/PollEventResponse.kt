/*
 * Wraps the poll attributes found under the "Attributes" key so kotlinx.serialization can decode a
 * poll event.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PollEventResponse(
    @SerialName("Attributes") val attributes: PollAttributesResponse
)

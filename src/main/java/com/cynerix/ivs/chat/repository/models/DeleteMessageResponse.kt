/*
 * Response holding the deleted message's attributes under the key Attributes; decoding without
 * that key yields a default instance.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DeleteMessageResponse(
    @SerialName("Attributes")
    val attributes: DeleteMessageAttributes = DeleteMessageAttributes()
)

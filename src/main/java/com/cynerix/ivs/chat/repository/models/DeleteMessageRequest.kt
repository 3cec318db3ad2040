/*
 * Request body for deleting one message by id; action and reason have defaults, so callers need
 * only pass id.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.cynerix.ivs.chat.models.Actions
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DeleteMessageRequest(
    val id: String,
    val action: String = Actions.DELETE_MESSAGE.value,
    val reason: String = "Deleted by moderator"
)

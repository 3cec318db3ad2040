/*
 * Models one chat event read from or written as JSON, with server fields under capitalized serial
 * names and client-only state marked transient so it is never serialized. Transient defaults are
 * computed when each instance is built, including on deserialization: the timestamp comes from the
 * local clock, and the join/leave flag and view type are derived from content and attributes.
 */
package com.cynerix.ivs.chat.repository.models

import android.content.Context
import androidx.annotation.Keep
import com.cynerix.ivs.common.formatTimeAgo
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import com.cynerix.app.R

/**
 * isJoinedOrLeftMessage is true only for content exactly "Joined" or "Left". viewType becomes
 * PRIVATE_MESSAGE only when attributes carry a private or reply-private message type, so null
 * attributes give MESSAGE.
 */
@Keep
@Serializable
data class ChatMessageResponse(
  @SerialName("Type") var eventType: String = EventTypes.MESSAGE.value,
  @SerialName("Id") val id: String = "",
  @SerialName("RequestId") val requestId: String = "",
  @SerialName("Content") var content: String = "",
  @SerialName("Attributes") val attributes: MessageAttributes? = null,
  @SerialName("Sender") var sender: Sender = Sender(),
  @Transient val timeStamp: Long = Date().time,
  @Transient var isCurrentActiveUser: Boolean = false,
  @Transient var isNewMessage: Boolean = false,
  @Transient var isRepliedMessageReference: Boolean = false,
  @Transient var isJoinedOrLeftMessage: Boolean = content == "Joined" || content == "Left",
  @Transient var viewType: MessageViewType = if (attributes?.messageType == MessageTypes.PRIVATE_MESSAGE.value || attributes?.messageType == MessageTypes.REPLY_PRIVATE_MESSAGE.value) MessageViewType.PRIVATE_MESSAGE else MessageViewType.MESSAGE,
) {
  // Expires 20 seconds after the message was created
  fun isExpired() = (Date().time - timeStamp) > 20000L

  fun hasAttributes() = attributes != null

  /**
   * Fills the handout_message resource with the content and a relative time based on the local
   * creation timestamp, not a server time.
   */
  fun getHandoutContent(context: Context): String = context.getString(
    R.string.handout_message,
    content,
    context.formatTimeAgo(timeStamp)
  )

}

/*
 * Holds one message entry decoded from JSON, each property bound to its @SerializedName key,
 * pairing sender and student identity with the message text and attachment link.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle any key absent from the payload.
 */
@Keep
data class AskDoubtsMessagesData (
    @SerializedName("senderUserName")
    val senderUserName: String?,
    @SerializedName("senderUserId")
    val senderUserId: String?,
    @SerializedName("senderAvatar")
    val senderAvatar : String?,
    @SerializedName("doubtMessageId")
    val doubtMessageId : String?,
    @SerializedName("doubtMessage")
    val doubtMessage : String?,
    @SerializedName("doubtAttachmentLink")
    val doubtAttachmentLink : String?,
    @SerializedName("studentAvatar")
    val studentAvatar : String?,
    @SerializedName("studentName")
    val studentName : String?,
    @SerializedName("studentUserId")
    val studentUserId : Long?,
)

/*
 * Holds the attribute map attached to a chat message as one serializable data class, plus helpers
 * that read its attachment links. Every field is a string, so flags such as isConnected or
 * privateModeMessage carry "true" or "false" as text. Fields marked with SerialName use those keys
 * in serialized form; the rest use their property names. Defaults fill any field left out at
 * construction or missing on decode, so sstTimestamp takes the clock time at that moment.
 */
package com.cynerix.ivs.chat.repository.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import com.cynerix.ivs.common.Configuration
import com.cynerix.app.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinking from stripping or renaming this class, whose property names double as
 * serialized keys.
 */
@Keep
@Serializable
data class MessageAttributes(

    @SerialName("message_type") val messageType: String = MessageTypes.MESSAGE.value,

    val messageId: String? = null,

    //Hand Queue
    val hangOutAttachmentLink: String? = null,

    val handLowerReason: String? = null,

    val isConnected: String? = "false",

    // Common
    val username: String? = null,

    val role: String? = null,

    val UserId: String? = null,

    val canChatPrivately: String = "true",

    val privateModeMessage: String = "false",

    val replyMessageId: String? = null,

    val replyMessage: String? = null,

    val student_userID: String? = null,

    val student_name: String? = null,

    val student_avatar: String? = null,


    val random_id: String? = null,

    val same_user_random_Id: String? = null,

    val liveLatency: String? = null,

    // The sender's player latency (s), and whether the chat is private (recorded for the teacher)
    val network_message: String? = null,

    val isRecording: String? = null,

    val buildNo: String = Configuration.qualityLimits.toString(),

    // Doubt Use case
    val doubtAttachmentLink: String? = null,

    val publish: String? = null,

    val newDoubt: String? = null,

    val avatar: String? = null,

    // SST Attributes
    @SerialName("sst_role") val sstRole:String="STUDENT",
    @SerialName("sst_sheduledid") val sstScheduledId:String? = null,
    @SerialName("sst_timestamp") val sstTimestamp:String? =  System.currentTimeMillis().toString(),
    @SerialName("sst_topicName") val sstTopicName:String? = null,
    @SerialName("sst_userId") val sstUserId:String? = null,
    @SerialName("sst_username") val sstUserName:String? = null,

    // SS Attributes
    @SerialName("ss_id") val ssId:String? = null,
    @SerialName("ss_userId") val ssUserId:String? = null,


    ) {
    // Picks the handout icon from the end of hangOutAttachmentLink, ignoring case, and takes the
    // first branch that matches.
    fun getHandoutIcon(context: Context): Drawable? = when {
        // A null link fails every branch and falls through to the PDF icon in else.
        hangOutAttachmentLink?.endsWith(".pdf", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_pdf, null)
        }

        hangOutAttachmentLink?.endsWith(".doc", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_doc, null)
        }

        // ".doc" cannot match a ".docx" link, since endsWith checks the full suffix, so this
        // branch is still reached.
        hangOutAttachmentLink?.endsWith(".docx", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_doc, null)

        }


        hangOutAttachmentLink?.endsWith(".ppt", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_ppt, null)

        }
        // For example, "Notes.PPTX" matches here and gets the ppt icon.
        hangOutAttachmentLink?.endsWith(".pptx", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_ppt, null)

        }

        hangOutAttachmentLink?.endsWith(".jpg", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_image, null)

        }
        hangOutAttachmentLink?.endsWith(".png", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_image, null)

        }
        // Any other suffix, such as ".gif", reaches else and also shows the PDF icon.
        hangOutAttachmentLink?.endsWith(".jpeg", true) == true -> {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_image, null)

        }


        else -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_handout_pdf, null)

    }

    // True when the handout link is null, empty, or contains "undefined" in any case. For example,
    // "files/Undefined" counts as missing.
    fun isAttachmentLinkIsEmptyOrNull() =
        hangOutAttachmentLink == null || hangOutAttachmentLink.isEmpty() || hangOutAttachmentLink.contains(
            "Undefined",
            true
        );

    // Applies the same null, empty and "undefined" test to the doubt attachment link.
    fun isDoubtAttachmentLinkIsEmptyOrNull() =
        doubtAttachmentLink == null || doubtAttachmentLink.isEmpty() || doubtAttachmentLink.contains(
            "Undefined",
            true
        )


}

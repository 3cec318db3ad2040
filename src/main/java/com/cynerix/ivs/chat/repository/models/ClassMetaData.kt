/*
 * Gson maps backend JSON keys onto this class's stream, chat and stage identifiers and its session
 * flags. Most flags are nullable Ints rather than Booleans, except isHandRaiseOn, so any key
 * missing from the JSON leaves its property null.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClassMetaData(
    // Stream
    @SerializedName("channel_playbackUrl") val streamingUrl: String?,
    @SerializedName("channel_arn") val channelId: String?,
    // Chat
    @SerializedName("chat_arn") val chatRoomId: String?,
    // Meta Data
    @SerializedName("audio_on") val isAudioEnable: Int?,
    @SerializedName("video_on") val isVideoEnable: Int?,
    @SerializedName("isRestarted") val isRestarted: Int?,
    @SerializedName("screenshare_on") val isScreenShareEnabled: Int?,
    @SerializedName("isBookmark") val isBookmarkRunning: Int?,
    @SerializedName("chat_on") var isChattingEnabled: Int?,
    @SerializedName("private_mode") var isPrivateModeEnabled: Int?,
    @SerializedName("isHandRaiseOn") val isHandRaiseOn: Boolean?,
    // Pinned Messages
    @SerializedName("pinned_messages") val pinnedMessagesData: PinnedMessageData?,
    @SerializedName("students_video_status") val studentsVideoStatus: Map<String?, Boolean?>?,
    // Stage
    @SerializedName("stage_arn") val stageArn: String? = null,
)

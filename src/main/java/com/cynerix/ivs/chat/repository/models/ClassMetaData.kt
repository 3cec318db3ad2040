package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Most flags are nullable Ints rather than Booleans; isHandRaiseOn is the one Boolean. Only the
 * chat and private-mode flags are var, so they can change after construction.
 */
@Keep
data class ClassMetaData(
    // Stream
    @c_2("channel_playbackUrl") val streamingUrl: String?,
    @c_2("channel_arn") val channelId: String?,
    // Chat
    @c_2("chat_arn") val chatRoomId: String?,
    // Meta Data
    @c_2("audio_on") val isAudioEnable: Int?,
    @c_2("video_on") val isVideoEnable: Int?,
    @c_2("isRestarted") val isRestarted: Int?,
    @c_2("screenshare_on") val isScreenShareEnabled: Int?,
    @c_2("isBookmark") val isBookmarkRunning: Int?,
    @c_2("chat_on") var isChattingEnabled: Int?,
    @c_2("private_mode") var isPrivateModeEnabled: Int?,
    @c_2("isHandRaiseOn") val isHandRaiseOn: Boolean?,
    // Pinned Messages
    @c_2("pinned_messages") val pinnedMessagesData: PinnedMessageData?,
    @c_2("students_video_status") val studentsVideoStatus: Map<String?, Boolean?>?,
)

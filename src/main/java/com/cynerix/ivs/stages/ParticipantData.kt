package com.cynerix.ivs.stages

import com.amazonaws.ivs.broadcast.ParticipantInfo
import com.amazonaws.ivs.broadcast.Stage

/**
 * What the stage screen keeps about one participant: how the stage subscribes to them, whether
 * they publish, their audio and video mute state, and their latest stage info.
 */
class ParticipantData(
    private var subscribeType: Stage.SubscribeType?,
    private var published: Boolean,
    private var audioMuted: Boolean,
    private var videoMuted: Boolean,
    var info: ParticipantInfo
) {
    fun getSubscribeType(): Stage.SubscribeType? = subscribeType

    fun setSubscribeType(type: Stage.SubscribeType?) {
        subscribeType = type
    }

    fun isPublished(): Boolean = published

    fun setPublished(isPublished: Boolean) {
        published = isPublished
    }

    fun isAudioMuted(): Boolean = audioMuted

    fun setAudioMuted(muted: Boolean) {
        audioMuted = muted
    }

    fun isVideoMuted(): Boolean = videoMuted

    fun setVideoMuted(muted: Boolean) {
        videoMuted = muted
    }

    fun getParticipantInfo(): ParticipantInfo = info

    fun updateParticipantInfo(participantInfo: ParticipantInfo) {
        info = participantInfo
    }
}

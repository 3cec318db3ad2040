package com.cynerix.modules.videos.pojos

/**
 * A poll shown during a recorded class, as stored in RecordedVideosPollEntity: its question, where
 * in the video it opens ([startTime], ms; column timestamp), how long it stays open and whether the
 * user answered it.
 */
data class PollItem(
    val externalScheduleId: String,
    val pollId: Int,
    val pollDescription: String,
    val timeout: String?,
    val startTime: Long?,
    val submitted: Boolean
)

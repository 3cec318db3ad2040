package com.cynerix.modules.videos.pojos

/**
 * An option of a recorded class's poll, as stored in RecordedVideosPollOptionEntity: its text, how
 * many answered it (count and percentage), whether it is the right one and whether the user chose it.
 */
data class PollEntry(
    val externalScheduleId: String,
    val pollId: Int,
    val optionId: Int,
    val optionName: String?,
    val optionResponseCount: Int?,
    val optionResponsePercentage: Int?,
    val optionCorrect: Boolean,
    val isSelected: Boolean,
    val submitted: Boolean
)

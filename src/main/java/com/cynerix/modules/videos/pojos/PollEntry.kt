package com.cynerix.modules.videos.pojos

/**
 * An option of a recorded class's poll, as stored in RecordedVideosPollOptionEntity: its text, how
 * many answered it (count and percentage), whether it is the right one, whether the user chose it and whether the poll was answered.
 */
data class PollEntry(
    val externalScheduleId: String,
    val pollId: Int,
    val optionId: Int,
    val optionName: String?,
    val optionResponseCount: Int?,
    val optionResponsePercentage: Int?,
    val optionCorrect: Boolean,
    var isSelected: Boolean,
    var submitted: Boolean
) {
    /** The poll (question) the option belongs to. */
    fun getQuestionId(): Int = pollId

    /** Marks the poll as answered (submitted). */
    fun setAnswered(answered: Boolean) {
        submitted = answered
    }
}

package com.cynerix.modules.videos.pojos

/** Turns a served poll into the rows stored for it: the poll, and one row per option. */
class RecordedVideoPollMapper {

    fun mapPoll(externalScheduleId: String, poll: RecordedPollResponse): PollItem =
        PollItem(externalScheduleId, poll.pollId, poll.question ?: "", poll.timeout, poll.startTime, false)

    fun mapEntries(externalScheduleId: String, array: List<RecordedPollOption>?, pollId: Int): List<PollEntry> =
        array.orEmpty().map {
            PollEntry(externalScheduleId, pollId, it.optionId, it.optionName, it.responseCount,
                it.responsePercentage, it.correct, false, false)
        }
}

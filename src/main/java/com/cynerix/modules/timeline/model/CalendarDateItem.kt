package com.cynerix.modules.timeline.model

/**
 * A day of the free live-class calendar (table FreeLiveClassCalenderEntity): its start as epoch
 * millis, how many classes it has, and whether it is the chosen day.
 */
data class CalendarDateItem(
    val date: Long,
    val noOfVideos: Int,
    var selected: Boolean = false,
) {
    val timestamp: Long get() = date
    /** A day with classes to watch. */
    val isPlayable: Boolean get() = noOfVideos > 0
}

package com.cynerix.modules.timeline.model

/**
 * What a student did in a free live class, as the launcher reports it to the activity-event
 * service: the class, its package, how long they stayed, and whether they had bought it.
 */
data class AttachmentItems(
    val externalScheduleId: String?,
    val packageId: String?,
    val packageName: String?,
    val liveClassTitle: String?,
    val examCategory: String?,
    val durationMinutes: Long,
    val isUserPaid: Boolean,
)

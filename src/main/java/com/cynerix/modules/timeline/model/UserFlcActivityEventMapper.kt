package com.cynerix.modules.timeline.model

import com.cynerix.app.MainApp

/** Builds the activity-event request for the signed-in user; none without a class or a user. */
object UserFlcActivityEventMapper {
    fun toRequest(item: AttachmentItems): UserFlcActivityEventRequest? {
        val app = MainApp.getInstance()
        if (item.externalScheduleId.isNullOrEmpty() || app.getUserId() == null) return null
        return UserFlcActivityEventRequest(
            email = app.getUserEmail(),
            userName = app.getUserName(),
            phoneNumber = app.getUserMobile(),
            examCategory = item.examCategory,
            externalScheduleId = item.externalScheduleId,
            packageId = item.packageId,
            packageName = item.packageName,
            liveClassTitle = item.liveClassTitle,
            duration = item.durationMinutes.toString(),
            isUserPaid = item.isUserPaid,
        )
    }
}

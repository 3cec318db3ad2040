package com.cynerix.ivs.common

/**
 * Who watches and which services the player talks to. The launcher fills it before the player
 * starts; the URLs end with "/".
 */
data class PlayerConfig(
    val userToken: String? = null,
    val appId: Int = 0,
    val baseUrl: String = "",
    val ivsServiceUrl: String = "",
    val chatServiceUrl: String = "",
    val eventServiceUrl: String = "",
    val reportServiceUrl: String = "",
    val dvrServiceUrl: String = "",
) {
    /** The recordings (DVR) host: the configured one, else the vendor's host. */
    val dvrBaseUrl: String
        get() = dvrServiceUrl.ifEmpty { Configuration.getDvrBaseUrl() }

    fun dvrBaseUrl(): String = dvrBaseUrl

    /** The chat socket: the chat service's address with a ws(s) scheme. */
    val webSocketUrl: String
        get() = chatServiceUrl.replaceFirst("http", "ws") + "chat/socket"
}

/**
 * The class being watched, and the analytics properties sent with the player's events.
 */
data class SessionData(
    val channelId: String = "",
    val contentId: String = "",
    val courseName: String = "",
    val teacherName: String = "",
    val topicName: String = "",
    val startTimeMillis: Long = 0L,
    val endTimeMillis: Long = 0L,
) {
    val lastError: LastError = LastError()
    val analytics: EventAnalytics = EventAnalytics()
    val moEngageSeekEvents: SeekEvents = SeekEvents()

    /** The stream-feedback ratings, set only while their event is sent. */
    var teacherRating: Float? = null
    var contentRating: Float? = null
    var interfaceRating: Float? = null

    /** The issue a report names, set only while its event is sent, and the batch it is filed under. */
    var reportIssue: String? = null
    var reportIssueId: String = ""

    fun errorDetails(): LastError = lastError
}

class LastError {
    private var errorMessage: String? = null

    fun setErrorMessage(message: String?) {
        errorMessage = message
    }

    fun getErrorMessage(): String? = errorMessage

    var log: String? = null
    var playerLatency: String? = null
    var bufferLogs: String? = null
    var bufferKey: String? = null
    var bufferingCount: Int = 0
    var bufferingCountDone: Int = 0

    fun clearLastError() {
        errorMessage = null
        log = null
        playerLatency = null
        bufferLogs = null
        bufferKey = null
        bufferingCount = 0
        bufferingCountDone = 0
    }
}

class EventAnalytics {
    var streamType: String? = null
    var answerResult: String? = null
    var pollType: String? = null

    // A doubt's picture: where it came from, its extension, how its upload ended.
    private var source: String? = null
    private var fileName: String? = null
    private var status: String? = null
    private var moderated: Boolean? = null
    private var errorMessage: String? = null

    fun setSource(value: String?) {
        source = value
    }

    fun setFileName(value: String?) {
        fileName = value
    }

    fun setStatus(value: String?) {
        status = value
    }

    fun setModerated(value: Boolean?) {
        moderated = value
    }

    fun setErrorMessage(value: String?) {
        errorMessage = value
    }

    fun reset() {
        source = null
        fileName = null
        status = null
        moderated = null
        errorMessage = null
    }

    override fun toString() =
        "EventAnalytics(streamType=$streamType, source=$source, fileName=$fileName, status=$status, moderated=$moderated, errorMessage=$errorMessage)"
}

class SeekEvents {
    var lastSeekTime: Long? = null
}

/**
 * The user as analytics names them.
 */
data class AnalyticsConfig(
    val studentId: String = "",
    val userName: String = "",
    val userAvatar: String = "",
)

/**
 * One reason a student can tick in the stream feedback form.
 */
data class FeedbackOption(val title: String, var isSelected: Boolean)

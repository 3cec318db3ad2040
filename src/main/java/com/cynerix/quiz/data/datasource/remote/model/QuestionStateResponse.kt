package com.cynerix.quiz.data.datasource.remote.model

/** One question's saved state as the server keeps it (sent on sync, read back on resume). */
data class QuestionStateResponse(
    val questionId: String? = null,
    val language: String? = null,
    val questionPosition: String? = null,
    val selectedOptionId: Int = -1,
    val isFlagged: Int = 0,
    val isMarkedForReview: Boolean = false,
    val isBookMarked: Boolean = false,
    val marks: Float? = null,
    val answerText: String? = null,
    val isFile: Boolean = false,
    val questionStatus: Int? = null,
    val quizPauseTime: Long? = null,
    val timeRemainingWhenPaused: Long? = null,
    val selectedSectionState: List<Int>? = null,
    val questionTimer: String? = null,
    val markedForReviewAt: Long? = null,
    val bookmarkedAt: Long? = null,
    val answerFilePath: String? = null,
    val isOnlineAnswer: Boolean = false,
    val qNumber: Int? = null,
    val lastUpdatedAt: Long? = null,
    val remainingTimeInSeconds: Long? = null,
    val questionOrder: List<String>? = null,
)

/** A session's saved states and the order its questions were shown in. */
data class QuestionStatesData(
    val questionOrder: List<String>? = null,
    val questionStates: List<QuestionStateResponse?>? = null,
)

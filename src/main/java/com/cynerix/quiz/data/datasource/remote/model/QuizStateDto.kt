package com.cynerix.quiz.data.datasource.remote.model

/** One question's state in a submitted test (also what a migration reads back). */
data class QuizStateDto(
    val questionId: String? = null,
    val title: String? = null,
    val language: String? = null,
    val selectedOptionId: Int = -1,
    val isFlagged: Int = 0,
    val questionTimer: String? = null,
    val markedForReviewAt: Long? = null,
    val bookmarkedAt: Long? = null,
    val answerText: String? = null,
    val answerFilePath: String? = null,
    val isOnlineAnswer: Boolean = false,
    val qNumber: Int? = null,
    val submitTime: Long? = null,
    val timeTaken: Long? = null,
)

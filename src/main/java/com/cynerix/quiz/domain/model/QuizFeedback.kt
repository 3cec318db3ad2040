package com.cynerix.quiz.domain.model

/** A user's rating and comment on a test. */
data class QuizFeedback(
    val mappingId: Long,
    val packageId: Long,
    val rating: Int,
    val comment: String?,
    val tags: List<String> = emptyList()
)

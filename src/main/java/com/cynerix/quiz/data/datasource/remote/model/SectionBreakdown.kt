package com.cynerix.quiz.data.datasource.remote.model

/** Correct, incorrect, score and time of a section (or the average of all takers). */
data class SectionBreakdown(
    val correct: Float? = null,
    val incorrect: Float? = null,
    val score: Float? = null,
    val timeTaken: Float? = null,
    val accuracy: Float? = null,
)

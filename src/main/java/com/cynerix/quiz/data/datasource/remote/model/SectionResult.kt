package com.cynerix.quiz.data.datasource.remote.model

/** One section's (or a whole test's) score. */
data class SectionResult(
    val sectionId: String? = null,
    val name: String? = null,
    val order: Int? = null,
    val group: Int? = null,
    val marks: Float? = null,
    val duration: Long = 0L,
    val attempted: Int? = null,
    val totalQuestions: Int? = null,
    val notVisited: Int? = null,
    val correct: Int? = null,
    val incorrect: Int? = null,
    val notAttempted: Int? = null,
    val score: Float? = null,
    val negativeScore: Float? = null,
    val negativeMarks: Float? = null,
    val timeTaken: Float? = null,
    val accuracy: Float? = null,
    val percentile: Float? = null,
    val weightPercentage: Float? = null,
    val timeScore: Float? = null,
    val breakdown: SectionBreakdown? = null,
)

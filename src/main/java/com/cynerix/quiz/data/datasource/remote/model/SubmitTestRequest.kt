package com.cynerix.quiz.data.datasource.remote.model

/**
 * A test's answers sent to the server: either the per-question states ([question_bank_info], with
 * the sections' state) of a running session, or the final [quizState] of a submitted one with its
 * time taken, time allowed and chosen sections.
 */
data class SubmitTestRequest(
    val testId: String? = null,
    val mappingId: String,
    val packageId: String,
    val sectionSessionId: Int? = null,
    val question_bank_info: List<QuestionState>? = null,
    val session_section_info: List<SessionSectionState>? = null,
    val timeTaken: Long? = null,
    val timeAllowed: Long? = null,
    val sectionIds: List<Int>? = null,
    val quizState: List<QuizStateDto>? = null,
)

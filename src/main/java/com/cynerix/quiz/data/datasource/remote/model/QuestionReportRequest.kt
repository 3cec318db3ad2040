package com.cynerix.quiz.data.datasource.remote.model

/** A report of a faulty question. */
data class QuestionReportRequest(
    val questionId: String,
    val optionId: String?,
    val reason: String?,
    val selectedOptionId: String?,
    val textDescription: String?,
    val quizInfo: String?,
    val reportDetails: QuestionReportDetails?,
)

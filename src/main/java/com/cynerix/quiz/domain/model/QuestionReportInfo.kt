package com.cynerix.quiz.domain.model

/** What a question report sends about the question's state. */
data class QuestionReportInfo(val id: Long, val selectedOption: Int?, val timeTaken: Long, val isReported: Boolean = false)

package com.cynerix.quiz.data.datasource.remote.model

/** Where a reported question was met: test, package, the picked option and the language. */
data class QuestionReportDetails(
    val quizId: String,
    val packageId: String,
    val questionId: String,
    val selectedOption: String?,
    val languageCode: String?,
)

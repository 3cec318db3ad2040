package com.cynerix.quiz.data.datasource.remote.model

/** The server's answer to a submission. */
data class SubmitTestResponse(val success: Boolean? = null, val message: String? = null, val quizReward: QuizReward? = null)

/** Coins a submission earned. */
data class QuizReward(val value: Double? = null)

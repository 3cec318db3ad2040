package com.cynerix.quiz.data.datasource.remote.model

/** Whether a test's feedback was posted: [feedback] is present once it was. */
data class FeedbackStatus(val feedback: Any? = null)

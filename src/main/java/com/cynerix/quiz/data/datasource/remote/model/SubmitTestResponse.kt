package com.cynerix.quiz.data.datasource.remote.model

/** The server's answer to a submission. */
data class SubmitTestResponse(val success: Boolean? = null, val message: String? = null)

package com.cynerix.quiz.data.datasource.remote.model

/** A test's feedback as sent to the server (kept in a file until the sync worker sends it). */
data class FeedbackBody(
    val mappingId: Long,
    val packageId: Long,
    val rating: Int,
    val comment: String?,
    val tags: List<String>
)

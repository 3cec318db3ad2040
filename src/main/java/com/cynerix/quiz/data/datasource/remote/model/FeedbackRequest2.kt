package com.cynerix.quiz.data.datasource.remote.model

/**
 * A user's complaint about an OMR evaluation: the scanned sheet, the concern, the number to call
 * back on, and the answers the sheet was read as ([feedbackParams], question key to option).
 */
data class FeedbackRequest2(
    val omrUrl: String,
    val feedbackText: String,
    val mobileNumber: String,
    val feedbackParams: Map<String, String?>,
)

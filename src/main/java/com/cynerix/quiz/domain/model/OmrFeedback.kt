package com.cynerix.quiz.domain.model

/** What the OMR feedback form sends: the number to call back on and the concern. */
data class OmrFeedback(val mobileNumber: String, val comment: String)

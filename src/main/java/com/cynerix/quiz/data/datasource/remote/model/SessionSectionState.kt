package com.cynerix.quiz.data.datasource.remote.model

/** The sections' state of a session, as JSON text. */
data class SessionSectionState(val section_state: String, val sessionId: Long)

package com.cynerix.quiz.data.datasource.local.db.entity

/**
 * The optional sections a user picked for a session (ids), stored as one column of omr_session.
 */
data class SessionSection(val sectionIds: List<Int> = emptyList())

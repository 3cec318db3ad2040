package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.datasource.local.db.QuizDao
import kotlinx.coroutines.flow.first

/**
 * Resolve the persisted section selection for the session, returning `null`
 * if no row or no section list exists.
 */
internal suspend fun loadSectionIds(quizDao: QuizDao, sessionId: Long): List<Int>? {
    // first() takes only the current stored value and suspends until the flow emits once; later
    // changes are not seen.
    val sessionSection = quizDao.observeSessionSections(sessionId).first()
    // Null entries are dropped, so a stored list of only nulls returns an empty list rather than
    // null.
    return sessionSection?.sectionIds?.filterNotNull()
}

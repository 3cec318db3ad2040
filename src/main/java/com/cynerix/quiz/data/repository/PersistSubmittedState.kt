/*
 * When the persist flag is set, writes a submitted-state response for one session into the local
 * database, first the chosen section ids, then every question state mapped to an entity.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.remote.model.SubmittedStateResponse
import com.cynerix.quiz.data.mappers.toQuizStateEntity
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection

/**
 * Persist the server-submitted [response] through [quizDao] if [persist] is true.
 */
internal suspend fun persistSubmittedState(
    quizDao: QuizDao,
    persist: Boolean,
    response: SubmittedStateResponse?,
    sessionId: Long,
) {
    if (!persist) return

    // A null response or a null field skips only that write, so the two updates happen
    // independently.
    response?.sectionIds?.let { sectionIds ->
        quizDao.updateSelectedSections(sessionId, SessionSection(sectionIds = sectionIds))
    }

    response?.questionStates?.questions?.let { questions ->
        val entities = questions.map { it.toQuizStateEntity(sessionId) }
        quizDao.updateQuestionStates(entities)
    }
}

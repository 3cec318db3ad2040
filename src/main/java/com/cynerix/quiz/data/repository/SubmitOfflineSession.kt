/*
 * Marks a session completed in the local database, and also updates its status through the
 * repository when the session is not yet synced.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity

internal suspend fun QuizRepositoryImpl.offlineSubmit(
    session: OmrSessionEntity
): Result<Unit> {
    quizDao.updateSession(
        session.copy(status = QuizStatus.COMPLETED)
    )

    // Reads the flag from the session passed in, not from the copy just written.
    if (!session.isSynced) {
        updateSessionStatus(
            sessionId = session.id,
            status = QuizStatus.COMPLETED
        )

    }
    return Result.success(Unit)
}

package com.cynerix.quiz.data.repository

import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.data.datasource.local.db.entity.Question

/**
 * Syncs the question's DTB state and logs when it could not be synced.
 */
internal suspend fun QuizRepositoryImpl.syncLocalDtbState(question: Question) {
    val isSynced = syncDtbQuestion(question)
    // A failed sync is only logged; the caller gets no result.
    if (!isSynced) {
        DebugLogger.log("DTB state for ${question.questionId} not synced, will be not sent to server")
    }
}

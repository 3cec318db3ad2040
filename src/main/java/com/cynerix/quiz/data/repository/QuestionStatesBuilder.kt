/*
 * Builds the state list for one quiz session. It runs the local DTB sync, reads the session's
 * question states from the DAO and converts each with toQuizStateEntityWithSections. Session start
 * and end times go only on the last state. The awaited section state goes only on the first state,
 * and only for FIXED_MOCK sessions. A lone state carries both.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.remote.model.QuestionStateResponse
import com.cynerix.quiz.data.mappers.toQuizStateEntityWithSections
import kotlinx.coroutines.Deferred
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo

suspend fun QuizRepositoryImpl.buildQuestionStates(
    sessionId: Long,
    questionInfo: Map<Long, QuestionInfo>,
    sessionDetails: OmrSessionEntity,
    sectionState: Deferred<List<Int>>,
    language: String
): List<QuestionStateResponse> {
    syncLocalDTBStates(sessionId)
    val dao = quizDao
    val questionStates = dao.getQuestionStates(sessionId, false)
    // A single state needs its own branch because i == 0 is checked before lastIndex in the when
    // below, so a lone element would lose the session times.
    return if (questionStates.size == 1) {
        questionStates.map { entity ->
            val qInfo = questionInfo[entity.questionId]?.questionType
            entity.toQuizStateEntityWithSections(
                sessionDetails.startTime,
                sessionDetails.endTime,
                if (sessionDetails.serverType == QuizServerType.FIXED_MOCK) sectionState.await() else null,
                qInfo,
                language
            )
        }
    } else {
        // The first state carries the section state, the last one the session times
        val lastIndex = questionStates.lastIndex
        // An empty list also lands here: lastIndex is then -1 and the result is empty.
        questionStates.mapIndexed { i, entity ->
            val qInfo = questionInfo[entity.questionId]?.questionType
            when {
                // The deferred is awaited only here and only for FIXED_MOCK, so other server types
                // never wait on it.
                i == 0 -> {
                    entity.toQuizStateEntityWithSections(
                        null,
                        null,
                        if (sessionDetails.serverType == QuizServerType.FIXED_MOCK) sectionState.await() else null,
                        qInfo,
                        language
                    )
                }

                lastIndex == i -> {
                    entity.toQuizStateEntityWithSections(
                        sessionDetails.startTime,
                        sessionDetails.endTime,
                        null,
                        qInfo,
                        language
                    )
                }

                else -> {
                    entity.toQuizStateEntityWithSections(null, null, null, qInfo, language)
                }
            }
        }
    }
}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import api.QuizApiInterface
import api.QuizServiceApi
import api.TestSeriesApiInterface
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.mappers.QuizSessionMapper
import com.cynerix.quiz.data.mappers.toQuizStateEntity
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.utils.DeferredLazy
import language.LanguageContent
import repository.QuizRepository
import wrappers.QuestionOrder

class QuizRepositoryImpl(
    private val quizApi: rv.a_2<QuizApiInterface>,
    private val fileManager: rv.a_2<FileManager>,
    private val quizServiceApi: rv.a_2<QuizServiceApi>,
    private val sharedPreferences: rv.a_2<SharedPreferences>,
    private val gson: com.google.gson.e_2,
    private val testSeriesApi: rv.a_2<TestSeriesApiInterface>,
    private val mutex: kotlinx.coroutines.sync.a_2,
    private val languageContents: DeferredLazy<Map<String, LanguageContent>>,
) : QuizRepository {

    override suspend fun getQuestionStatesFromServer(sessionId: Long, force: Boolean) {
        val session = getQuizDao().getSessionById(sessionId) ?: return
        // Only an ongoing session is synced, unless forced for a session that has already started
        if (session.status != QuizStatus.IN_PROGRESS && !force ||
            session.status == QuizStatus.NOT_STARTED && force
        ) {
            return
        }
        val questionStates = when (session.serverType) {
            QuizServerType.REGULAR -> {
                val response = getQuizApi().getQuestionStates(
                    session.mappingId.toString(),
                    session.packageId.toString()
                ).getOrNull()
                val questionStatesResponse = response?.data
                questionStatesResponse?.questionOrder?.let {
                    getQuizDao().updateQuestionOrder(sessionId, QuestionOrder(it))
                }
                questionStatesResponse?.questionStates ?: emptyList()
            }

            QuizServerType.FIXED_MOCK -> {
                // A fixed mock session without an id is left untouched.
                val fixedMockId = session.fixedMockId ?: return
                fixedMockAPIInterface.getQuestionStates(fixedMockId).getOrNull() ?: emptyList()
            }
        }

        var latestStateTimestamp = 0L
        var remainingTimeMillis = 0L
        var timerEndTime = 0L
        var hasTimerUpdate = false
        val stateEntities = questionStates.mapIndexedNotNull { index, state ->
            if (state == null) {
                return@mapIndexedNotNull null
            }
            // The most recently updated state carries the remaining time of the session
            if (state.lastUpdatedAt != null && state.lastUpdatedAt > latestStateTimestamp) {
                latestStateTimestamp = state.lastUpdatedAt
                if (state.remainingTimeInSeconds != null) {
                    remainingTimeMillis = state.remainingTimeInSeconds * 1000
                    // The end time is lastUpdatedAt plus the remaining time. For example,
                    // 1_000_000 + 90 s × 1000 = 1_091_000 ms, which treats lastUpdatedAt as
                    // milliseconds.
                    timerEndTime = latestStateTimestamp + remainingTimeMillis
                    hasTimerUpdate = true
                }
            }
            // The index counts null entries too, so if the first state is null, no order is taken
            // from the list.
            if (index == 0) {
                state.questionOrder?.let {
                    // This runs after any order from the response envelope, so an order on the
                    // first state overrides it.
                    getQuizDao().updateQuestionOrder(sessionId, QuestionOrder(it))
                }
            }
            state.toQuizStateEntity(sessionId)
        }
        // A failed or empty response maps to an empty list, so this insert may write nothing.
        getQuizDao().insertQuestionStates(stateEntities)

        // Stop if no state had both a timestamp and a remaining time. The states are still stored,
        // but the sync time and timer keep their old values.
        if (!hasTimerUpdate) {
            return
        }
        getQuizDao().updateLastSyncTime(latestStateTimestamp, sessionId)
        getQuizDao().updateTimer(timerEndTime, remainingTimeMillis, sessionId)
    }

    override suspend fun cleanUpOneTimeSession(quizId: Long): Result<Unit> = runCatching {
        getQuizDao().deleteOneTimeSessions(quizId)
    }

    override suspend fun initSession(
        quizSession: QuizSessionInitDetails,
        quizId: Long,
    ): QuizSession {
        // A reattempt leaves the quiz's stored status unchanged.
        if (!quizSession.isReattempt) {
            updateQuizStatus(quizId, quizSession.quizStatus)
        }
        val sessionEntity = QuizSessionMapper.toEntity(quizSession, quizId)
        val sessionId = getQuizDao().insertSession(sessionEntity)
        // The insert returns the new row id, and copy puts it into the first field, so the
        // returned session carries its real id.
        return QuizSessionMapper.toDomain(sessionEntity.copy(sessionId))
    }

    override suspend fun updateSelectedLanguage(sessionId: Long, selectedLanguage: String) {
        getQuizDao().updateSelectedLanguage(selectedLanguage, sessionId)
    }

    override suspend fun updateCutOffClearStatus(quizId: Long, isCutOffCleared: Boolean) {
        getQuizDao().updateCutOffClearStatus(quizId, isCutOffCleared)
        // Details are read after the update, so listeners see the new cut-off status. Nothing is
        // sent if the quiz isn't found.
        val details: QuizDetails? = getQuizDetails(quizId)
        if (details != null) {
            Adda247Quiz.instance.quizEventListener.onQuizDetailsUpdated(details)
        }
    }
}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedDifficulty
import com.cynerix.quiz.data.mappers.QuizDetailsMapper
import com.cynerix.quiz.data.mappers.QuizSessionMapper
import com.cynerix.quiz.data.mappers.toQuizStateEntityFromDto
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.domain.model.TestSeriesStatus
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import datasource.QuestionServiceApi
import datasource.QuestionStateStore
import datasource.QuizDetailsDao
import datasource.TestSeriesApiInterface
import repository.QuizRepository
import response.QuizStateDto

class QuizRepositoryImpl(
    private val questionStateProvider: rv.a_2<QuestionStateStore>,
    private val storageManagerProvider: rv.a_2<FileManager>,
    private val remoteApiProvider: rv.a_2<TestSeriesApiInterface>,
    private val configProvider: rv.a_2<QuizDetailsDao>,
    private val quizDaoProvider: rv.a_2<QuizDao>,
    private val preferencesProvider: rv.a_2<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
    private val contentProvider: rv.a_2<QuestionServiceApi>,
    private val mutex: Mutex,
) : QuizRepository {
    /**
     * The provider is asked again on every access.
     */
    private val questionStateStore: QuestionStateStore get() = questionStateProvider.get()
    private val quizDao get() = quizDaoProvider.get()

    // region Public API

    override suspend fun getQuizBasicInfoForPackage(
        packageId: Long,
        mappingId: LongArray,
    ): Map<Long, TestSeriesStatus> = quizDao.getQuizzesByMappingIds(packageId, *mappingId).associate {
        // associate keeps the last row when mappingIds repeat.
        it.mappingId to TestSeriesStatus(it.mappingId, it.quizId, it.status, it.progress)
    }

    /**
     * Keeps the time data of the state with the latest submitTime. timeTaken is multiplied by
     * 1000, so submitTime 10_000 with timeTaken 30 gives a time taken of 30_000 and a submitted-at
     * of 40_000.
     */
    override suspend fun saveQuestionStatesForMigration(sessionId: Long, states: List<QuizStateDto>) {
        // Starting at zero means submit times of zero or below never count as the latest.
        var latestSubmitTime = 0L
        var latestTimeTaken = 0L
        var latestSubmittedAt = 0L
        var hasSubmitData = false

        val stateEntities = states.map { dto ->
            dto.submitTime?.let { submitTimeMs ->
                if (submitTimeMs > latestSubmitTime) {
                    latestSubmitTime = submitTimeMs
                    dto.timeTaken?.let { timeTaken ->
                        latestTimeTaken = timeTaken * 1000
                        latestSubmittedAt = submitTimeMs + latestTimeTaken
                        hasSubmitData = true
                    }
                }
            }
            dto.toQuizStateEntityFromDto(sessionId)
        }

        quizDao.updateQuestionStates(stateEntities)

        // Session times change only if some state had both submitTime and timeTaken; otherwise
        // only question states are written.
        if (hasSubmitData) {
            quizDao.updatePausedTime(latestSubmitTime, sessionId)
            quizDao.updateSubmitTime(latestSubmittedAt, latestTimeTaken, sessionId)
        }
    }

    override suspend fun getQuizDetail(quizId: Long): QuizDetails? {
        return quizDao.getQuizById(quizId)?.let { QuizDetailsMapper.toQuizDetails(it) }
    }

    override suspend fun clearSessionReattempt(sessionId: Long) {
        quizDao.updateSessionReattempt(sessionId, false)
    }

    override suspend fun getLastSession(quizId: Long): QuizSession? {
        return quizDao.getLatestSession(quizId)?.let { QuizSessionMapper.toQuizSession(it) }
    }

    override suspend fun viewSubmittedState(
        sessionId: Long,
        persist: Boolean
    ): Unit = coroutineScope {
        val session = quizDao.getQuizSession(sessionId) ?: return@coroutineScope
        // A missing session or a non-REGULAR server type returns without fetching or logging.
        if (session.serverType != QuizServerType.REGULAR) return@coroutineScope
        val result = questionStateStore.fetchSubmittedState(session.quizId.toString(), session.packageId.toString())
        if (result.isSuccess) {
            val data = result.getOrNull()
            // Runs beside the file write below; the join keeps the method from finishing before
            // both writes are done.
            val persistJob = launch {
                handelSaveDifficulty(
                    persist,
                    data,
                    sessionId
                )
            }
            // A difficulty with no ratings gets rating 0f, and null data still writes an empty
            // map.
            val convertedDifficulties = data?.savedState?.difficulties?.mapValues { entry ->
                SavedDifficulty(
                    difficulty = entry.value.difficulty,
                    rating = entry.value.ratings
                        .firstOrNull()?.rating ?: 0f
                )
            }?.toMap().orEmpty()
            storageManagerProvider.get()
                .saveDifficulties(session.quizId, convertedDifficulties)
            persistJob.join()
        }

        // Logs the failure's cause, not the failure itself; nothing is logged on success.
        result.exceptionOrNull()?.let { ErrorLogger.logError(it.cause) }
    }

    override suspend fun deleteLastSession(quizId: Long): Result<Unit> {
        return runCatching {
            // runCatching turns ItemNotFound into a failed Result; only the latest session is
            // deleted.
            val session = quizDao.getLatestSession(quizId) ?: throw ItemNotFound()
            quizDao.deleteSessionsByIds(sessionIds = longArrayOf(session.id))
        }
    }

}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.mappers.QuizDetailsMapper
import com.cynerix.quiz.data.mappers.QuizSessionMapper
import com.cynerix.quiz.data.mappers.getFixedMockResult
import com.cynerix.quiz.data.mappers.toEntity
import com.cynerix.quiz.data.mappers.toQuizResult
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import com.cynerix.quiz.workers.QuizStateSyncWorker
import com.cynerix.quiz.workers.QuizSubmitWorker
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ub.QuestionServiceApi
import ub.QuestionStateStore
import ub.TestSeriesApiInterface
import ub.QuizDetailsDao
import yb.EvaluatedResult
import zb.QuestionState
import ac.QuizRepository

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

    private val mutex: Mutex
) : QuizRepository{

    override suspend fun submitTest(sessionId: Long, toServer: Boolean): Result<Unit> {

        // A missing session fails with ItemNotFound, and nothing is saved or queued.
        val sessionData = getQuizDao().getQuizSession(sessionId)
            ?: return Result.failure(ItemNotFound())

        // Keeps the submission on the device so it can be synced later
        val offlineSubmit: suspend () -> Result<Unit> = {
            runCatching { getQuizDao().markSessionSubmitted(sessionData.serverSessionId()) }
        }

        if(!toServer){
            return offlineSubmit()
        }

        if (!NetworkConnectivityObserver.checkConnection()) {
            QuizSubmitWorker.enqueueSync()
            // The answer is still kept locally, but the caller always gets an IOException failure
            // because the test did not reach the server. The local save result is discarded.
            return offlineSubmit().run { Result.failure(IOException()) }
        }

        return submitTestToServer(sessionData.serverSessionId())
            .onFailure {
                // Only network errors are queued for a retry and kept locally. Other failures are
                // just logged, with no local save. In both cases the original failure is still
                // returned.
                if(it is IOException) {
                    QuizSubmitWorker.enqueueSync()
                    offlineSubmit()
                } else { ErrorLogger.logError(it) }
            }
    }

    override suspend fun getSession(sessionId: Long): QuizSession?{
      return getQuizDao().getQuizSession(sessionId)?.let {
          QuizSessionMapper.toDomain(it)
      }
    }

    override suspend fun getResult(sessionId: Long): Result<EvaluatedResult> {
       val quizSessionEntity = getQuizDao().getQuizSession(sessionId)
           ?: return Result.failure(ItemNotFound())

        return when(quizSessionEntity.serverType()){
            // A null response or null data becomes a NullPointerException failure. Mapping errors
            // also become failures instead of being thrown.
            QuizServerType.REGULAR -> getStoreApi().fetchResult(quizSessionEntity.mappingId().toString() , quizSessionEntity.packageId().toString())
                .mapCatching { response ->
                    response?.data?.let { toQuizResult(it) } ?: throw NullPointerException()
                }

            // Any exception from the fixed-mock lookup is returned as a failure.
            QuizServerType.FIXED_MOCK -> runCatching {
                getFixedMockResult(getFixedMockApi(),quizSessionEntity, getQuizDao(),this)
            }
        }
    }

    override suspend fun saveQuestionState(sessionId: Long, questionState: QuestionState) {
        // Question-state writes that share this mutex run one at a time.
        mutex.withLock {
            val questionStateEntity = toEntity(questionState, sessionId)
            getQuizDao().saveQuizQuestionState(questionStateEntity)
        }
    }

    override suspend fun quizPaused(sessionId: Long , estimatedSubmitTime : Long) {
        val pausedTime = NetworkTime.currentTime()
        val quizDao = getQuizDao()

        quizDao.updatePausedTime(pausedTime,sessionId)
        // The session is flagged unsynced before the sync worker is enqueued so that the pause is
        // sent again.
        quizDao.updateSessionSynced(sessionId , false)
        // The remaining time is the estimated submit time minus the pause time. For example,
        // 1_000_000 - 940_000 = 60_000 left.
        quizDao.updateSubmitTime(estimatedSubmitTime, estimatedSubmitTime - pausedTime , sessionId)

        QuizStateSyncWorker.enqueue(Adda247Quiz.context)
    }

    override suspend fun getQuizDetail(mappingId: Long, packageId: Long): QuizDetails? {
        return getQuizDao().getQuizByMapping(mappingId, packageId)?.let {
            QuizDetailsMapper.toDomain(it)
        }
    }

    override suspend fun saveProcessedFile(originalFile: String, processedFile: String, sessionId: Long) {
        getQuizDao().updateAnswerFiles(originalFile, processedFile, sessionId)
    }

    override fun getSelectedSection(sessionId: Long): Flow<List<Int>> {
        return getQuizDao().observeSessionSections(sessionId).map { it.selectedSections }

    }
}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedLinkedExam
import com.cynerix.quiz.data.mappers.LinkedExamMapper
import com.cynerix.quiz.data.mappers.QuestionStateMapper
import com.cynerix.quiz.domain.model.QuestionTimeStats
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import entity.Quiz
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.Flow
import repository.QuizRepository
import services.QuestionServiceApi
import services.QuestionStateStore
import services.TestSeriesApiInterface
import services.QuizDetailsDao
import state.QuestionState

// This file shows part of the class QuizRepositoryImpl. This part holds its linked-exam lookup,
// question-state saving, DTB state syncing and question average statistics.
// Listed members used here, declared in other parts:
//   private fun getQuizDao(): QuizDao
//   private fun getQuizFileManager(): FileManager
//   private fun getTestSeriesApi(): TestSeriesApiInterface
//   suspend fun getSession(sessionId: Long): QuizSession?
class QuizRepositoryImpl(
    private val store: rv.a_2<QuestionStateStore>,
    private val fileManager: rv.a_2<FileManager>,
    private val testSeriesApi: rv.a_2<TestSeriesApiInterface>,
    private val detailsDao: rv.a_2<QuizDetailsDao>,
    private val quizDao: rv.a_2<QuizDao>,
    private val preferences: rv.a_2<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
    private val questionServiceApi: rv.a_2<QuestionServiceApi>,
) : QuizRepository {

    /**
     * Serialises question-state writes made through this instance, so two batches never
     * interleave.
     */
    private val mutex = Mutex()

    override suspend fun getLinkedExamId(quizId: Long, mappingId: Long): Result<String> {
        val quiz: Quiz = getQuizDao().getQuizById(quizId)
            ?: return Result.failure(ItemNotFound())

        // A saved linked exam is used for one hour before it is fetched again.
        val cached: SavedLinkedExam? = getQuizFileManager().getSavedLinkedExam(quiz.id)
        // The cache counts as fresh only while savedAt plus 3,600,000 ms is later than
        // NetworkTime's current time. A value saved at 10,000 is fetched again from 3,610,000
        // onward.
        if (cached != null && cached.savedAt + 3600000L > NetworkTime.getCurrentTimeMillis()) {
            // A cached entry with no exam id still succeeds, with an empty string.
            return Result.success(cached.examId ?: "")
        }

        // A failed response is passed on as it is; only a successful one is mapped and saved.
        return getTestSeriesApi().getLinkedExam(mappingId).mapCatching { apiResponse ->
            val saved = LinkedExamMapper.toSavedLinkedExam(apiResponse.data)
            // Saving runs inside mapCatching, so an exception thrown while mapping or saving comes
            // back as a failed Result instead of being thrown.
            getQuizFileManager().saveLinkedExam(quiz.id, saved)
            saved.examId ?: ""
        }
    }

    override suspend fun clearAll() {
        getQuizDao().clearAllDownloads()
    }

    override suspend fun saveQuestionStates(sessionId: Long, questionStates: List<QuestionState>) {
        mutex.withLock {
            getQuizDao().updateQuestionStates(questionStates.map { state ->
                QuestionStateMapper.toQuestion(state, sessionId)
            })
        }
    }

    override fun observeQuizFlag(quizId: Long): Flow<Boolean> {
        return getQuizDao().observeQuizCleared(quizId)
    }

    suspend fun syncLocalDTBStates(sessionId: Long): Unit = coroutineScope {
        val currentSession = getSession(sessionId) ?: return@coroutineScope
        // Only a first attempt of a non-one-time session whose policy is not OFFLINE is synced. A
        // missing session returns without doing anything.
        if (!currentSession.isFirstAttempt
            || currentSession.isOneTimeSession
            || currentSession.serverSyncPolicy == QuizStateServerSyncPolicy.OFFLINE
        ) {
            return@coroutineScope
        }
        val questions = getQuizDao().getQuestionStatesByAnsType(DTBAnsType.LOCAL_FILE, sessionId)
        // All questions sync concurrently. Within coroutineScope, one failing sync cancels the
        // others and the exception is rethrown to the caller.
        questions.map { question -> async { syncQuestionState(question) } }.awaitAll()
    }

    override suspend fun getAttemptCount(sessionId: Long, isReattempt: Boolean): Long? {
        return getQuizDao().getSessionIdForAttempt(sessionId, isReattempt)
    }

    override suspend fun getQuestionAverageData(quizId: Long): Map<Long, QuestionTimeStats> {
        // An unknown quiz gives an empty map, not a failure.
        val quiz = getQuizDao().getQuizById(quizId) ?: return emptyMap()
        val saved = getQuizFileManager().getQuestionStats(quiz.id)
        return saved.mapValues { QuestionTimeStats(it.value.averageTime.toLong(), it.value.accuracy) }
    }

}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import ac.QuizRepository
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.QuestionReportDetails
import com.cynerix.quiz.data.datasource.remote.model.QuestionReportRequest
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ub.QuestionStateStore
import ub.QuizDetailsDao
import ub.TestSeriesApiInterface
import xb.Question

class QuizRepositoryImpl @Inject constructor(
    private val questionStateProvider: Provider<QuestionStateStore>,
    private val storageManagerProvider: Provider<FileManager>,
    private val configProvider: Provider<QuizDetailsDao>,
    private val remoteApiProvider: Provider<TestSeriesApiInterface>,
    private val quizDaoProvider: Provider<QuizDao>,
    private val preferencesProvider: Provider<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
): QuizRepository {

    /**
     * Guards only the last-seen writes below. The lock is per instance, so it does not order
     * writes made through another repository instance.
     */
    private val mutex = Mutex()

    override suspend fun reportQuestion(
        quizId: Long,
        qbId: String,
        selectedOptions: String,
        description: String,
        language: String,
        questionMappingId: Long
    ) {
        // An unknown quizId ends the call quietly. Nothing is sent and nothing is marked.
        val latestQuiz = getQuizDao().getQuizById(quizId) ?: return

        val requestDetails = QuestionReportDetails(
            quizId = "${latestQuiz.id}",
            packageId = "${latestQuiz.packageId}",
            questionId = qbId,
            selectedOption = selectedOptions,
            languageCode = latestQuiz.languageCode,
        )

        val requestBody = QuestionReportRequest(
            questionId = qbId,
            optionId = language,
            reason = null,
            selectedOptionId = selectedOptions,
            textDescription = description,
            quizInfo = null,
            reportDetails = requestDetails
        )
        val response = questionServiceApiInterface.reportQuestion(
            body = requestBody
        )
        // The local reported flag is set only after the request succeeds, so a failed report can
        // be sent again.
        if(response.isFailure) return

        getQuizDao().updateQuestionReported(questionMappingId, true)
    }

    override suspend fun updateQuestionTimeTaken(sessionId: Long, mappingId: Long, isReattempt: Boolean) {
        // The time is read before waiting on the lock, so each write keeps the moment of its own
        // call. Callers queued on the lock may store times out of order.
        val currentTime = NetworkTime.currentTimeMillis()
        mutex.withLock {
            getQuizDao().updateLastSeenTime(sessionId, mappingId, currentTime, isReattempt)
        }
    }

    override suspend fun getEstimatedSubmitTime(mappingId: Long, packageId: Long): Long? {
        // Returns null if either the mapping has no quiz or that quiz has no session.
        val sessionId = getQuizDao().getQuizIdForMapping(mappingId, packageId) ?: return null

        val session = getQuizDao().getLatestSession(sessionId)
        return session?.submitTime
    }

    override suspend fun isFeedBackPosted(packageId: Long, mappingId: Long): Result<Boolean> {
        val result = getStoreApi().checkFeedbackPosted("$mappingId", "$packageId")
        if(result.isSuccess) {
            // A present feedback object means true. Any exception while reading it becomes a
            // failure instead of being thrown.
            return kotlin.runCatching {
                result.getOrThrow().feedback != null
            }
        }

        // The `!!` cannot fail here, because a Result that is not a success always holds an
        // exception.
        return Result.failure(result.exceptionOrNull()!!)
    }

    override suspend fun showQuestion(
        question: Question,
        languageId: String,
        isBookmarked: Boolean,
        isCalculator: Boolean,
        testId: Long?,
        videoSolutionAvailable: Boolean
    ) {
        Adda247Quiz.getQuizGlobalConfig().getQuestionRenderer().showQuestion(
            question = question,
            languageId = languageId,
            isBookmarked = isBookmarked,
            isCalculator = isCalculator,
            testId = testId,
            videoSolutionAvailable = videoSolutionAvailable
        )
    }

}

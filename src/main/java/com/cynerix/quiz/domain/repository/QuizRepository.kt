package com.cynerix.quiz.domain.repository

import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import com.cynerix.analytics.AnalyticsEvents
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.EmptyResponseException
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.PostUrl
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo
import com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoSubmitPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuestionOrder
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedDifficulty
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedLinkedExam
import com.cynerix.quiz.data.datasource.remote.api.QuestionServiceApi
import com.cynerix.quiz.data.datasource.remote.api.QuestionStateStore
import com.cynerix.quiz.data.datasource.remote.api.QuizDetailsDao
import com.cynerix.quiz.data.datasource.remote.api.TestSeriesApiInterface
import com.cynerix.quiz.data.datasource.remote.model.DtbDocumentRequest
import com.cynerix.quiz.data.datasource.remote.model.QuestionReportDetails
import com.cynerix.quiz.data.datasource.remote.model.QuestionReportRequest
import com.cynerix.quiz.data.datasource.remote.model.QuestionState as QuestionStateRequest
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto
import com.cynerix.quiz.data.datasource.remote.model.SessionSectionState
import com.cynerix.quiz.data.datasource.remote.model.SessionStartRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestResponse
import com.cynerix.quiz.data.mappers.DownloadMapper
import com.cynerix.quiz.data.mappers.FeedbackMapper
import com.cynerix.quiz.data.mappers.LinkedExamMapper
import com.cynerix.quiz.data.mappers.QuestionStateMapper
import com.cynerix.quiz.data.mappers.QuizDetailsMapper
import com.cynerix.quiz.data.mappers.QuizSessionMapper
import com.cynerix.quiz.data.mappers.getFixedMockResult
import com.cynerix.quiz.data.mappers.toDomain
import com.cynerix.quiz.data.mappers.toEntity
import com.cynerix.quiz.data.mappers.toQuizResult
import com.cynerix.quiz.data.mappers.toQuizStateEntity
import com.cynerix.quiz.data.mappers.toSaved
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.quiz.domain.model.LanguageContent
import com.cynerix.quiz.domain.model.QuestionReportInfo
import com.cynerix.quiz.domain.model.QuestionState
import com.cynerix.quiz.domain.model.QuestionTimeStats
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizDownload
import com.cynerix.quiz.domain.model.QuizFeedback
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.domain.model.SolutionLinks
import com.cynerix.quiz.domain.model.TestSeriesStatus
import com.cynerix.quiz.domain.model.question.ChoiceQuestion
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.MatchQuestion
import com.cynerix.quiz.domain.model.question.MultiChoiceQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion
import com.cynerix.quiz.domain.model.question.Question as XbQuestion
import com.cynerix.quiz.domain.model.question.TextQuestion
import com.cynerix.quiz.domain.repository.QuizRepository
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.utils.DeferredLazy
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import com.cynerix.quiz.workers.FeedbackSyncWorker
import com.cynerix.quiz.workers.QuizStateSyncWorker
import com.cynerix.quiz.workers.QuizSubmitWorker
import com.google.gson.Gson
import dagger.Lazy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The quiz engine's store: quizzes, sessions, question states, downloads and the server calls
 * behind them ([com.cynerix.quiz.data.repository.QuizRepositoryImpl]).
 */
interface QuizRepository {
    suspend fun getQuizSelectedLanguage(sessionId: Long): String
    suspend fun saveReviewMark(sessionId: Long, mappingId: Long, markedForReview: Boolean, isReattempt: Boolean)
    suspend fun postFeedbackStatus(feedback: QuizFeedback)
    suspend fun getLinkedExamId(quizId: Long, mappingId: Long): Result<String>
    suspend fun clearAll()
    suspend fun saveQuestionStates(sessionId: Long, questionStates: List<QuestionState>)
    fun observeQuizFlag(quizId: Long): Flow<Boolean>
    suspend fun getAttemptCount(sessionId: Long, isReattempt: Boolean): Long?
    suspend fun getQuestionAverageData(quizId: Long): Map<Long, QuestionTimeStats>
    suspend fun getTextFromUrl(session: QuizSession, url: String, isLocalFile: Boolean): Result<String>
    suspend fun updateSessionStatus(sessionId: Long, quizStatus: QuizStatus, force: Boolean)
    suspend fun deleteQuiz(quizId: Long)
    suspend fun getQuizData(quizId: Long): Result<QuizData>
    suspend fun addQuizDetails(quizDetails: QuizInitDetails): QuizDetails
    suspend fun getQuizBasicInfoForPackage(packageId: Long, mappingId: LongArray): Map<Long, TestSeriesStatus>
    suspend fun saveQuestionStatesForMigration(sessionId: Long, states: List<QuizStateDto>)
    suspend fun getQuizDetail(quizId: Long): QuizDetails?
    suspend fun clearSessionReattempt(sessionId: Long)
    suspend fun getLastSession(quizId: Long): QuizSession?
    suspend fun viewSubmittedState(sessionId: Long, persist: Boolean)
    suspend fun deleteLastSession(quizId: Long): Result<Unit>
    suspend fun getQuestionStatesFromServer(sessionId: Long, force: Boolean)
    suspend fun cleanUpOneTimeSession(quizId: Long): Result<Unit>
    suspend fun initSession(quizSession: QuizSessionInitDetails, quizId: Long): QuizSession
    suspend fun updateSelectedLanguage(sessionId: Long, selectedLanguage: String)
    suspend fun updateCutOffClearStatus(quizId: Long, isCutOffCleared: Boolean)
    suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>>
    suspend fun saveDtbState(sessionId: Long, questionMappingId: Long, htmlText: String, isReattempt: Boolean)
    suspend fun deleteQuiz(mappingId: Long, packageId: Long)
    suspend fun getAndUpdateQuizDetails(quizDetails: QuizInitDetails): QuizDetails?
    suspend fun getLanguageById(languageId: String): LanguageContent?
    suspend fun deleteNonFirstAttemptSession(quizId: Long)
    fun getQuestionState(sessionId: Long, mappingId: Long, isReattempt: Boolean): Flow<QuestionState>
    suspend fun updateSessionToServer(sessionId: Long): Boolean
    suspend fun saveSelection(sessionId: Long, selection: List<Int>?)
    suspend fun submitTest(sessionId: Long, toServer: Boolean): Result<Unit>
    suspend fun getSession(sessionId: Long): QuizSession?
    suspend fun getResult(sessionId: Long): Result<EvaluatedResult>
    suspend fun saveQuestionState(sessionId: Long, questionState: QuestionState)
    suspend fun quizPaused(sessionId: Long, estimatedSubmitTime : Long)
    suspend fun getQuizDetail(mappingId: Long, packageId: Long): QuizDetails?
    suspend fun saveProcessedFile(originalFile: String, processedFile: String, sessionId: Long)
    fun getSelectedSection(sessionId: Long): Flow<List<Int>>
    suspend fun getVideoSolutions(quizId: Long, cached: Boolean): Result<Map<Long, SolutionLinks>>
    suspend fun startSession(sessionId: Long, syncStates: Boolean): Boolean
    suspend fun saveQuizWebViewData(): Result<Unit>
    suspend fun isSubmitEventSent(sessionId: Long): Boolean
    suspend fun submitTestToServer(sessionId: Long): Result<Unit>
    suspend fun getLastSession(mappingId: Long, packageId: Long): QuizSession?
    fun downloadQuizZip(quizDetails: QuizDetails): Flow<QuizMetadata>
    suspend fun migrateQuestionZipData(quizId: Long, quizFolderPath: File)
    suspend fun getQuizDownload(mappingId: Long): QuizDownload
    suspend fun updateQuestionVisitedAt(sessionId: Long, question: XbQuestion, isReattempt: Boolean)
    suspend fun deleteSession(sessionId: Long)
    suspend fun getLastVisitedQuestionId(sessionId: Long): Long?
    suspend fun updateEstimatedSubmitTime(sessionId: Long, estimatedSubmitTime: Long)
    suspend fun getEstimatedSubmitTime(sessionId: Long): Long?
    suspend fun getQuestionStates(sessionId: Long, isReattempt: Boolean): Map<Long, QuestionState>
    suspend fun markSubmitted(sessionId: Long, isSubmitted: Boolean)
    suspend fun getElapsedTime(sessionId: Long, isReattempt: Boolean): Long
    suspend fun reportQuestion(quizId: Long, qbId: String, selectedOptions: String, description: String, language: String, questionMappingId: Long)
    suspend fun updateQuestionTimeTaken(sessionId: Long, mappingId: Long, isReattempt: Boolean)
    suspend fun getEstimatedSubmitTime(mappingId: Long, packageId: Long): Long?
    suspend fun isFeedBackPosted(packageId: Long, mappingId: Long): Result<Boolean>
    suspend fun showQuestion(question: XbQuestion, languageId: String, isBookmarked: Boolean, isCalculator: Boolean, testId: Long?, videoSolutionAvailable: Boolean)
    suspend fun fetchQuestionPathSession(sessionId: Long)
    suspend fun isContestSampleQuestion(question: XbQuestion, languageId: String): Boolean
    fun getQuizReportInfo(questionMappingId: Long): Flow<QuestionReportInfo>

    // An OMR test's answer sheet (OMRUseCase).
    /** Whether the quiz may be taken again (its reattempt policy). */
    fun observeRetakeAllowed(quizId: Long): Flow<Boolean>
    suspend fun clearQuizResult(quizId: Long)
    suspend fun clearSessionAnswers(sessionId: Long)
    /** Keeps the uploaded sheet's address and file name on the session (nulls clear them). */
    suspend fun saveOmrScan(imageUrl: String?, fileName: String?, sessionId: Long)
    suspend fun saveEvaluatedAnswers(sessionId: Long, answers: List<com.cynerix.quiz.domain.model.EvaluatedAnswer>)
}

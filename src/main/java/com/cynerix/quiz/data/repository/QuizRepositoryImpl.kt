package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.DtbDocumentRequest
import com.cynerix.quiz.data.mappers.FeedbackMapper
import com.cynerix.quiz.domain.model.QuizFeedback
import com.cynerix.quiz.utils.DeferredLazy
import com.cynerix.quiz.utils.FileUtils
import com.cynerix.quiz.workers.FeedbackSyncWorker
import com.google.gson.Gson
import dagger.Lazy
import java.io.File
import ac.QuizRepository
import bc.DebugLogger
import ob.LanguageContent
import qb.Question
import ub.QuestionServiceApi
import ub.QuestionStateStore
import ub.QuizDetailsDao
import ub.TestSeriesApiInterface
import xb.ChoiceQuestion
import xb.ImageQuestion
import xb.MatchQuestion
import xb.MultiChoiceQuestion
import xb.NumericQuestion
import xb.TextQuestion
import xb.Question as XbQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

internal class QuizRepositoryImpl constructor(
    storeAPIInterfaceLazy: Lazy<QuestionStateStore>,
    quizFileManagerLazy: Lazy<FileManager>,
    testSeriesAPIInterfaceLazy: Lazy<TestSeriesApiInterface>,
    fixedMockAPIInterfaceLazy: Lazy<QuizDetailsDao>,
    quizDaoLazy: Lazy<QuizDao>,
    sharedPreferencesLazy: Lazy<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
    questionServiceApiInterfaceLazy: Lazy<QuestionServiceApi>
) : QuizRepository {

    /**
     * dagger.Lazy defers creating each dependency until its first get().
     */
    private val questionStateProvider = storeAPIInterfaceLazy
    private val storageManagerProvider = quizFileManagerLazy
    private val remoteApiProvider = testSeriesAPIInterfaceLazy
    private val configProvider = fixedMockAPIInterfaceLazy
    private val quizDaoProvider = quizDaoLazy
    private val preferencesProvider = sharedPreferencesLazy
    private val contentProvider = questionServiceApiInterfaceLazy

    private val mutex = Mutex()

    private val languageMap: DeferredLazy<Map<String, LanguageContent>> = DeferredLazy {
        fetchLanguageMap()
    }

    private fun getQuizDao() = quizDaoProvider.get()

    private val questionStateApi: QuestionStateStore get() = questionStateProvider.get()

    private val quizFileManager get() = storageManagerProvider.get()

    private val sharePreferences get() = preferencesProvider.get()

    private val testSeriesAPIInterface get() = remoteApiProvider.get()

    private suspend fun syncDtbQuestion(question: Question): Boolean {
        // Only answers still held as a local file are uploaded; any other answer type reports
        // false without a network call.
        if (question.answerType != DTBAnsType.LOCAL_FILE) return false
        val questionFile = question.filePath?.let { File(it) } ?: return false
        // A missing file with no lock file next to it cannot be uploaded, so the method gives up
        // and returns false.
        if (questionFile.exists().not()) {
            val lockFile = File(questionFile.path.replace(".html", ".lock"))
            if (lockFile.exists()) {
                // withTimeoutOrNull yields null after 5000 ms, so a timeout is handled the same as
                // an unreleased lock.
                val isLockFileReleased = withTimeoutOrNull(5000) {
                    lockFile.awaitLockFile(questionFile)
                }
                if (isLockFileReleased != true) {
                    withContext(Dispatchers.IO) {
                        lockFile.replaceWithLock(questionFile)
                    }
                }
            }else{
                return false
            }
        }
        // The upload URL request carries the file's byte length as its value.
        val documentApiResponse =
            (testSeriesAPIInterface.getUploadUrl(
                DtbDocumentRequest(
                    tag = "DTB_TS_DOC",
                    value = questionFile.length().toString()
                )
            )).getOrNull()
        // Any missing part of the response (data, URL or file key) returns false before the file
        // is sent.
        val document = documentApiResponse?.data ?: return false
        val uploadUrl = document.uploadUrl ?: return false
        val answerKey = document.fileKey ?: return false
        val mediaType = "text/plain".toMediaTypeOrNull()
        val requestBody = questionFile.asRequestBody(mediaType)
        val uploadResult = testSeriesAPIInterface.uploadFile(uploadUrl, requestBody)

        // A failed upload is only logged; the local file and database row stay unchanged and false
        // is returned.
        uploadResult.onFailure {
            DebugLogger.log(it.localizedMessage)
        }
        val status = uploadResult.isSuccess

        if (status) {
            // The row is switched to ONLINE_FILE with the server file key before the local copy is
            // deleted.
            val quizDao = getQuizDao()
            quizDao.updateDtbAnswer(
                question.sessionId,
                question.questionId,
                answerKey,
                DTBAnsType.ONLINE_FILE,
                false,
            )
            withContext(Dispatchers.IO){
                questionFile.deleteLocalFile()
            }
        }
        return status
    }

    /**
     * The status is written first; the bridge is told only when quiz details are found, passing
     * force through.
     */
    private suspend fun updateQuizStatus(quizId: Long, status: QuizStatus, force: Boolean = false) {
        getQuizDao().updateQuizStatus(quizId, status)
        findQuizDetails(quizId)?.let { details ->
            Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.onQuizStatusChanged(details, force)
        }

    }

    private fun buildQuestionState(
        sessionId: Long,
        question: XbQuestion,
        isReattempt: Boolean
    ): Question {
        // Question type codes stored with the state
        val type = when (question) {
            is ImageQuestion -> 4
            is NumericQuestion -> 5
            is TextQuestion -> 6
            is ChoiceQuestion -> 2
            is MultiChoiceQuestion -> 3
            is MatchQuestion -> 1
        }

        // A new state starts unanswered and unmarked, with zero time spent and a start stamp from
        // NetworkTime.
        val state = Question(
            sessionId = sessionId,
            isReattemptSession = isReattempt,
            selection = null,
            questionId = question.questionId,
            markedForReview = false,
            timeSpent = 0L,
            attemptStartTimeStamp = NetworkTime.currentTimeMillis(),
            optionCode = null,
            filePath = null,
            answerType = null,
            type = type,
        )
        return state
    }

    private val fixedMockApi: QuizDetailsDao get() = configProvider.get()

    private val questionServiceApi: QuestionServiceApi get() = contentProvider.get()

    override suspend fun getQuizSelectedLanguage(sessionId: Long): String {
        // A session with no stored language yields an empty string rather than null.
        return getQuizDao().getSessionLanguage(sessionId).orEmpty()
    }



    override suspend fun saveReviewMark(
        sessionId: Long,
        mappingId: Long,
        markedForReview: Boolean,
        isReattempt: Boolean
    ) {
        getQuizDao().updateMarkedForReview(
            sessionId = sessionId,
            mappingId = mappingId,
            markedForReview = markedForReview,
            isReattempt = isReattempt
        )
    }

    override suspend fun postFeedbackStatus(feedback: QuizFeedback) {
        // Feedback is stored locally before the sync worker is queued, so the worker has it to
        // send.
        quizFileManager.postFeedback(FeedbackMapper.map(feedback))
        FeedbackSyncWorker.enqueueWork()
    }

}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.data.mappers.QuizDetailsMapper
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.utils.DeferredLazy
import com.cynerix.quiz.utils.FileUtils
import repository.QuizRepository
import logging.DebugLogger
import javax.inject.Inject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import content.LanguageContent
import entity.DownloadEntity
import entity.QuestionInfo
import entity.QuizEntity
import source.QuestionStateStore
import source.QuizDetailsDao
import source.TestSeriesApiInterface

class QuizRepositoryImpl @Inject constructor(
    private val questionStateStoreLazy: rv.a_2<QuestionStateStore>,
    private val quizFileManagerLazy: rv.a_2<FileManager>,
    private val testSeriesApiLazy: rv.a_2<TestSeriesApiInterface>,
    private val quizDetailsDaoLazy: rv.a_2<QuizDetailsDao>,
    private val quizDaoLazy: rv.a_2<QuizDao>,
    private val sharedPrefsLazy: rv.a_2<SharedPreferences>,
    private val gson: com.google.gson.e_2,
    private val fileUtils: FileUtils,
    private val storeLock: kotlinx.coroutines.sync.a_2,
    private val questionCache: DeferredLazy<Map<String, LanguageContent>>
) : QuizRepository {

    /**
     * A remote URL is first looked up in the session's quiz folder by its last path segment, so a
     * downloaded copy avoids the network call.
     */
    override suspend fun getTextFromUrl(session: QuizSession, url: String, isLocalFile: Boolean): Result<String> {
        if (!isLocalFile) {
            val fileName = url.split("/").lastOrNull()
            val folder = getQuizFileManager().getQuizFolder(session.mappingId)
            val file = fileName?.let { File(folder, it) }
            if (file != null && file.exists()) {
                try {
                    return withContext(Dispatchers.IO) { runCatching { file.readText() } }
                } catch (_: Exception) {
                }
            }
            // Fall back to the remote copy when no readable local file exists
            return getTestSeriesApi().fetchText(url)
        } else {
            // Here url is a filesystem path; a missing file yields ItemNotFound instead of a
            // fetch.
            val file = File(url)
            return if (file.exists()) withContext(Dispatchers.IO) { runCatching { file.readText() } } else Result.failure(
                ItemNotFound()
            )
        }
    }

    override suspend fun updateSessionStatus(
        sessionId: Long,
        quizStatus: QuizStatus,
        force: Boolean
    ) {
        // An unknown session id is a silent no-op.
        val session = getQuizDao().getQuizSession(sessionId) ?: return
        // The session row always takes the new status; only the quiz-level update below is gated.
        getQuizDao().updateSession(session.copy(status = quizStatus))
        // isSubmitted is read from the row as it was before this update.
        if (session.isSubmitted() && !force) return
        updateQuizStatus(session.quizId, quizStatus, force)
    }

    override suspend fun deleteQuiz(quizId: Long) {
        getQuizDao().clearQuizSessions(quizId)
    }

    override suspend fun getQuizData(quizId: Long): Result<QuizData> =
        coroutineScope {
            // Each precondition returns its own ItemNotFound, so the message names which check
            // failed.
            val quizEntity: QuizEntity = getQuizDao().getQuizById(quizId) ?: return@coroutineScope Result.failure(ItemNotFound("Quiz Entity Not found"))
            val quizFolder: File = getQuizFileManager().getDownloadFolder(quizEntity.id) // Grab download folder path
            val downloadEntity: DownloadEntity = getQuizDao().getDownloadById(quizEntity.id) ?: return@coroutineScope Result.failure(ItemNotFound("Download Entity Not found"))
            if (!(quizFolder.exists() && downloadEntity.status == DownloadState.DOWNLOADED && downloadEntity.isExtracted)) return@coroutineScope Result.failure(
                ItemNotFound("Not Downloaded $downloadEntity")
            )
            val quiz: QuizSavedData = getQuizFileManager().getQuizSavedData(quizEntity.id) ?: return@coroutineScope Result.failure(ItemNotFound("File Not found"))
            val root = getQuizFileManager().getQuizFolder(quizEntity.id)
            // Parsing runs alongside the question-info insert; coroutineScope waits for both, and
            // a failure in either cancels the other.
            val finalQuizData = async { getQuizData(quiz, root) }

            // Question infos are written once per quiz; the flag is set only after the insert, so
            // an earlier failure retries on the next call.
            if (!quizEntity.isQuestionInfoAdded) {
                // Questions whose questionId is not numeric are skipped rather than failing the
                // load.
                val questionInfos = quiz.questions.mapNotNull { question ->
                    question.questionId.toLongOrNull()?.let { sqlId ->
                        QuestionInfo(
                            sqlId,
                            quizId,
                            question.key,
                            question.score,
                            question.negativeScore,
                            question.questionNumber,
                            false
                        )
                    }
                }
                getQuizDao().insertQuestionInfos(questionInfos)
                getQuizDao().markQuestionInfoAdded(quizId, true)
                DebugLogger.log("questionInfoAdded count ${questionInfos.size}")
            }

            Result.success(finalQuizData.await())
        }

    override suspend fun addQuizDetails(quizDetails: QuizInitDetails): QuizDetails {
        val downloadEntity = QuizDetailsMapper.toEntity(quizDetails)
        val id = getQuizDao().insertQuizAndGetId(downloadEntity)
        // The mapper's entity lacks the generated key, so the id returned by the insert is copied
        // in.
        return QuizDetailsMapper.toDomain(downloadEntity.copy(id = id))
    }

}

package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.mappers.DownloadMapper
import com.cynerix.quiz.data.mappers.QuestionStateMapper
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import domain.QuizRepository
import download.QuizDownload
import entity.DownloadEntity
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import models.Question as QuestionModel
import rv.a_2
import source.QuestionStateStore
import source.QuizDetailsDao
import source.TestSeriesApiInterface
import state.QuestionState

class QuizRepositoryImpl @Inject constructor(
    private val questionStateProvider: a_2<QuestionStateStore>,
    private val storageManagerProvider: a_2<FileManager>,
    private val remoteApiProvider: a_2<TestSeriesApiInterface>,
    private val configProvider: a_2<QuizDetailsDao>,
    private val quizDaoProvider: a_2<QuizDao>,
    private val preferencesProvider: a_2<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
) : QuizRepository {

    /**
     * This lock only orders calls made through this instance, and only updateQuestionVisitedAt
     * takes it.
     */
    private val mutex = Mutex()

    override suspend fun migrateQuestionZipData(quizId: Long, quizFolderPath: File) {
        val quiz=quizDao.getQuizById(quizId)?:return
        val downloadEntity = quizDao.getDownloadById(quiz.id)

        if (downloadEntity?.isCompleted == true) {
            val filePaths = fileManager.deleteQuizData(quiz.id)
            if (filePaths != null) return
        }
        // The NOT_STARTED record is written before unzipping, so a failed unzip leaves the quiz
        // recorded as not started rather than completed.
        val newDownloadEntity = DownloadEntity(quiz.id, progress = 0,
            downloadStatus = DownloadState.NOT_STARTED, isCompleted = false)
        quizDao.insertDownloadAndGetId(newDownloadEntity)


        val success = fileManager.unzipQuizData(quiz.id, quizFolderPath)
        if (!success) return

        // Reaching here means the unzip succeeded; the record is overwritten as DOWNLOADED with
        // progress 100.
        quizDao.insertDownload(newDownloadEntity.copy(isCompleted = true, downloadStatus = DownloadState.DOWNLOADED, progress = 100))
    }

    /**
     * A quiz with no stored download record reports NOT_STARTED at progress 0 instead of null.
     */
    override suspend fun getQuizDownload(mappingId: Long): QuizDownload {
        return quizDao.getDownloadById(mappingId)?.let {
            DownloadMapper.map(it)
        } ?: QuizDownload(mappingId, progress = 0, downloadState = DownloadState.NOT_STARTED)
    }
    override suspend fun updateQuestionVisitedAt(
        sessionId: Long,
        question: QuestionModel,
        isReattempt: Boolean,
    ) {
        // Check and write run under one lock, so two visits to the same question cannot both find
        // no state and both insert one.
        mutex.withLock {
            // A question without a stored state gets a new one; otherwise only its visit time is updated
            if (!quizDao.isQuestionAnswered(question.id, sessionId, isReattempt)) {
                val questionState = buildQuestionState(sessionId, question, isReattempt).copy(
                    visitedAt = NetworkTime.now()
                )
                quizDao.saveQuizQuestionState(questionState)
            } else {
                quizDao.updateVisitedAt(sessionId, question.id, NetworkTime.now(), isReattempt)
            }
        }
    }

    override suspend fun getEstimatedSubmitTime(sessionId: Long): Long? {
        return quizDao.getQuizSession(sessionId)?.estimatedSubmitTime
    }

    override suspend fun getQuestionStates(
        sessionId: Long,
        isReattempt: Boolean,
    ): Map<Long, QuestionState> {
        // Keyed by questionId; if two stored states share an id, the later one in the list
        // replaces the earlier.
        val questionStates = mutableMapOf<Long, QuestionState>()
        quizDao.getQuestionStates(sessionId, isReattempt)
            .forEach { questionState ->
                questionStates[questionState.questionId] = QuestionStateMapper.map(questionState)
            }
        return questionStates
    }

    override suspend fun markSubmitted(sessionId: Long, isSubmitted: Boolean) {
        quizDao.updateSessionSubmitted(sessionId, isSubmitted)
    }

    override suspend fun getElapsedTime(sessionId: Long, isReattempt: Boolean): Long {
        // A null count from the DAO is reported as 0.
        return quizDao.countSessions(sessionId, isReattempt) ?: 0
    }

}

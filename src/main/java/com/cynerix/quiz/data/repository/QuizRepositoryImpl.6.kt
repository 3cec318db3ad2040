package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.mappers.QuizDetailsMapper
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.utils.DeferredLazy
import com.cynerix.quiz.utils.FileUtils
import content.LanguageContent
import datasource.QuestionStateStore
import datasource.QuizDetailsDao
import datasource.TestSeriesApiInterface
import di.LazyProvider
import domain.QuizRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import state.QuestionState

class QuizRepositoryImpl(
    private val questionStateProvider: LazyProvider<QuestionStateStore>,
    private val storageManagerProvider: LazyProvider<FileManager>,
    private val remoteApiProvider: LazyProvider<TestSeriesApiInterface>,
    private val configProvider: LazyProvider<QuizDetailsDao>,
    private val quizDaoProvider: LazyProvider<QuizDao>,
    private val preferencesProvider: LazyProvider<SharedPreferences>,
    private val gson: com.google.gson.e_2,
    private val fileUtils: FileUtils,
) : QuizRepository {
    private val mutex = Mutex()

    private val languages: DeferredLazy<Map<String, LanguageContent>> = DeferredLazy(Dispatchers.IO, ::getLanguages)

    override suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>> {
        return quizFileManager.getFeedbackQuotes()
    }

    override suspend fun saveDtbState(
        sessionId: Long,
        questionMappingId: Long,
        htmlText: String,
        isReattempt: Boolean,
    ) {
        // Answers under 2000 characters are stored inline in the DB as TEXT; longer ones are
        // written to a file and only the path is stored.
        if (htmlText.length < 2000){
            quizDao.updateDtbAnswer(
                questionMappingId = questionMappingId,
                sessionId = sessionId,
                selectedAnswer = htmlText,
                answerType = DTBAnsType.TEXT,
                markedForReattempt = isReattempt,
            )
        }
        else {
            // Long answers go to an .html file; the DB keeps only its path
            runCatching {
                // File work runs on the IO dispatcher. Any exception here skips the DB update and
                // is swallowed by runCatching, so the caller is not told.
                withContext(Dispatchers.IO) {
                    val dir = quizFileManager.getQuestionDirectory(questionMappingId)

                    if(!dir.exists()) dir.mkdirs()

                    // The name is keyed by session and question, so each session keeps its own
                    // file for a question. Text is written to the .lock file first, then renamed
                    // to .html.
                    val tempFile = File(dir, "${sessionId}_${questionMappingId}.lock")
                    val finalFile = File(dir, "${sessionId}_${questionMappingId}.html")

                    // Cleanup old files before saving
                    tempFile.delete()
                    tempFile.createNewFile()
                    tempFile.writeText(htmlText)
                    // renameTo is not guaranteed to replace an existing file, so the old .html is
                    // removed first.
                    finalFile.delete()
                    tempFile.renameTo(finalFile)

                    // LOCAL_FILE tells readers that selectedAnswer holds a file path, not the
                    // answer text.
                    quizDao.updateDtbAnswer(
                        questionMappingId = questionMappingId,
                        sessionId = sessionId,
                        selectedAnswer = finalFile.canonicalPath,
                        answerType = DTBAnsType.LOCAL_FILE,
                        markedForReattempt = isReattempt,
                    )
                }
            }
        }
    }

    override suspend fun deleteQuiz(mappingId: Long, packageId: Long) {
        quizDao.deleteQuizMapping(mappingId, packageId)
        quizDao.deleteQuestionByMapping(mappingId)
        quizFileManager.deleteQuizData(mappingId)
    }

    override suspend fun getAndUpdateQuizDetails(quizDetails: QuizInitDetails): QuizDetails? {
        // If no quiz is stored for this mapping and package, nothing is inserted.
        val dbQuiz = quizDao.getQuizByMapping(quizDetails.mappingId, quizDetails.packageId) ?: return null
        val newQuizDetails = QuizDetailsMapper.toQuizDetails(quizDetails)
        // Fresh details come from the init data, but locally kept fields are copied from the
        // stored row so the insert does not reset them.
        val detailWithReportData = newQuizDetails.copy(
            id = dbQuiz.id,
            reminderActive = dbQuiz.reminderActive,
            activated = dbQuiz.activated,
            schedule = dbQuiz.schedule,

            attemptCount = dbQuiz.attemptCount,
            examName = dbQuiz.examName,

            )
        quizDao.insertQuiz(detailWithReportData)

        return QuizDetailsMapper.quizDetails(detailWithReportData)
    }

    override suspend fun getLanguageById(languageId: String): LanguageContent? {
        return languages.get()[languageId]
    }

    override suspend fun deleteNonFirstAttemptSession(quizId: Long) {

        val firstAttemptSessions = quizDao.getQuizSessions(isFirstAttempt = false,quizId).map { it.id }.toLongArray()
        quizDao.deleteSessionsByIds(ids = *firstAttemptSessions)
    }

    override fun getQuestionState(
        sessionId: Long,
        mappingId: Long,
        isReattempt: Boolean
    ): Flow<QuestionState> {
        // The isSaved value is always taken from the entity's isFavorite flag.
        return quizDao.observeQuestionState(mappingId, sessionId, isReattempt).map { entity -> entity.state.copy(isSaved = entity.isFavorite) }
    }
}

package com.cynerix.quiz.core.handlers

import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizDownload
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.domain.model.TestSeriesStatus
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * What the app asks of the quiz engine outside its own screens (the migration, the fixed-mock list,
 * the bridges): [QuizHandlerImpl]. The names the callers use delegate to the handler's own.
 */
interface QuizCoreHandler {
    suspend fun clearQuizData()
    suspend fun saveQuizStates(sessionId: Long, states: List<QuizStateDto>)
    suspend fun deleteLastSession(mappingId: Long, packageId: Long)
    suspend fun resetSession(mappingId: Long, packageId: Long)
    suspend fun saveQuizInitDetails(quizInitDetails: QuizInitDetails): QuizDetails
    fun downloadQuiz(quizInitDetails: QuizInitDetails): Flow<Pair<QuizDetails, QuizMetadata>>
    suspend fun getTestSeriesStatuses(packageId: Long, vararg mappingId: Long): Map<Long, TestSeriesStatus>
    suspend fun getQuizDownloadInfo(mappingId: Long): QuizDownload?
    suspend fun getDownloadState(mappingId: Long): DownloadState
    suspend fun getQuizDetails(mappingId: Long, packageId: Long): QuizDetails?
    suspend fun createQuizSession(quizId: Long, quizSessionInitDetails: QuizSessionInitDetails): QuizSession
    suspend fun getQuizSession(mappingId: Long, packageId: Long): QuizSession?
    suspend fun updateQuizFolder(quizId: Long, quizFolderPath: File)
    suspend fun getEstimatedSubmitTime(mappingId: Long, packageId: Long): Long

    suspend fun initQuiz(quizInitDetails: QuizInitDetails): QuizDetails = saveQuizInitDetails(quizInitDetails)

    suspend fun createSession(quizId: Long, quizSessionInitDetails: QuizSessionInitDetails): QuizSession =
        createQuizSession(quizId, quizSessionInitDetails)

    suspend fun addQuizStates(sessionId: Long, states: List<QuizStateDto>) = saveQuizStates(sessionId, states)

    suspend fun importQuizZip(quizId: Long, quizFolderPath: File) = updateQuizFolder(quizId, quizFolderPath)

    suspend fun fetchQuizDetails(mappingId: Long, packageId: Long): QuizDetails? = getQuizDetails(mappingId, packageId)

    suspend fun fetchEstimatedSubmitTime(mappingId: Long, packageId: Long): Long =
        getEstimatedSubmitTime(mappingId, packageId)

    companion object {
        /** The engine's handler (one per engine component). */
        @JvmStatic
        fun getInstance(): QuizCoreHandler = Adda247Quiz.getAddaQuizComponent().quizCoreHandler()
    }
}

package com.cynerix.quiz.core.handlers

import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.domain.model.TestSeriesStatus
import com.cynerix.quiz.domain.usecase.QuizUseCase
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import com.cynerix.quiz.domain.repository.QuizRepository
import quizmodel.QuizDownloadInfo
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto

internal class QuizHandlerImpl(
    private val quizUseCase: QuizUseCase,
    private val quizRepository: QuizRepository,
) : QuizCoreHandler {
    
    override suspend fun clearQuizData() {
        quizRepository.clearQuizData()
    }

    override suspend fun saveQuizStates(
        sessionId: Long,
        states: List<QuizStateDto>
    ) {
        quizRepository.saveQuizStates(sessionId, states)
    }

    /**
     * Does nothing when no details exist or quizId is null.
     */
    override suspend fun deleteLastSession(mappingId: Long, packageId: Long) {
        val quizDetails = quizRepository.getQuizDetails(mappingId, packageId)
        quizDetails?.quizId?.let {
            quizRepository.deleteQuiz(it)
        }
    }

    override suspend fun resetSession(mappingId: Long, packageId: Long) {
        quizRepository.resetSession(mappingId, packageId)
    }

    /**
     * An existing record is returned unchanged; init details are saved only when the lookup finds
     * nothing.
     */
    override suspend fun saveQuizInitDetails(quizInitDetails: QuizInitDetails): QuizDetails {
        return quizRepository.getQuizDetails(quizInitDetails.quizId, quizInitDetails.packageId)
            ?: quizRepository.saveQuizInitDetails(quizInitDetails)
    }

    /**
     * Cold flow: each collection fetches details again, then pairs every metadata emission with
     * those same details.
     */
    override fun downloadQuiz(quizInitDetails: QuizInitDetails): Flow<Pair<QuizDetails, QuizMetadata>> = flow {
        val quizDetails = quizUseCase.fetchQuizDetails(quizInitDetails)
        quizUseCase.observeQuizMetadata(quizDetails)
            .map {
                return@map Pair(quizDetails, it)
            }
            .collect {
                emit(it)
            }
    }

    override suspend fun getTestSeriesStatuses(
        packageId: Long,
        mappingId: LongArray
    ): Map<Long, TestSeriesStatus> {
        // Spread passes the array as individual vararg ids.
        return quizRepository.getTestSeriesStatuses(packageId, *mappingId)
    }

    override suspend fun getQuizDownloadInfo(mappingId: Long): QuizDownloadInfo? {
        return quizRepository.getQuizDownloadInfo(mappingId)
    }

    override suspend fun getDownloadState(mappingId: Long): DownloadState {
        return quizRepository.getQuizDownloadInfo(mappingId).downloadState
    }

    override suspend fun getQuizDetails(mappingId: Long, packageId: Long): QuizDetails? {
        return quizRepository.getQuizDetails(mappingId, packageId)
    }

    override suspend fun createQuizSession(
        quizId: Long,
        quizSessionInitDetails: QuizSessionInitDetails
    ): QuizSession {
        // The repository takes the session details first and quizId second, the reverse of this
        // method.
        return quizRepository.createQuizSession(quizSessionInitDetails, quizId)
    }

    override suspend fun getQuizSession(mappingId: Long, packageId: Long): QuizSession? {
        return quizRepository.getQuizSession(mappingId, packageId)
    }

    override suspend fun updateQuizFolder(quizId: Long, quizFolderPath: File) {
        quizRepository.updateQuizFolder(quizId, quizFolderPath)
    }

    override suspend fun getEstimatedSubmitTime(mappingId: Long, packageId: Long): Long {
        // -1 means the repository has no estimate, so callers never see null.
        return quizRepository.getEstimatedSubmitTime(mappingId, packageId) ?: -1L
    }
}

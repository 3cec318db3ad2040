/*
 * Implements the core quiz handler by passing calls to a repository for stored quiz details,
 * sessions, downloads and question states, and to a use case for registering a quiz and watching
 * its content. Most methods are single pass-through calls. A few first look up a record by mapping
 * and package id and act only when one exists. Downloading is the one flow: it registers the quiz,
 * then streams its metadata paired with the registered details.
 */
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
import com.cynerix.quiz.domain.model.QuizDownload
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto

internal class QuizHandlerImpl(
    private val quizUseCase: QuizUseCase,
    private val quizRepository: QuizRepository,
) : QuizCoreHandler {
    
    override suspend fun clearQuizData() {
        quizRepository.clearAll()
    }

    override suspend fun saveQuizStates(
        sessionId: Long,
        states: List<QuizStateDto>
    ) {
        // States are stored against the given session id through the repository's migration path.
        quizRepository.saveQuestionStatesForMigration(sessionId, states)
    }

    override suspend fun deleteLastSession(mappingId: Long, packageId: Long) {
        // Looks up the quiz for this mapping and package, then deletes that quiz by its id;
        // nothing happens when no quiz or no id is found.
        val quizDetails = quizRepository.getQuizDetail(mappingId, packageId)
        quizDetails?.quizId?.let {
            quizRepository.deleteQuiz(it)
        }
    }

    override suspend fun resetSession(mappingId: Long, packageId: Long) {
        // Only the latest session is removed and the quiz record stays; with no earlier session
        // this does nothing.
        quizRepository.getLastSession(mappingId, packageId)?.let {
            quizRepository.deleteSession(it.sessionId)
        }
    }

    override suspend fun saveQuizInitDetails(quizInitDetails: QuizInitDetails): QuizDetails {
        // Returns the stored details when this mapping and package already has them, so repeated
        // calls do not add a second record.
        return quizRepository.getQuizDetail(quizInitDetails.mappingId, quizInitDetails.packageId)
            ?: quizRepository.addQuizDetails(quizInitDetails)
    }

    override fun downloadQuiz(quizInitDetails: QuizInitDetails): Flow<Pair<QuizDetails, QuizMetadata>> = flow {
        // The flow is cold, so registration runs only once a collector starts; after that, each
        // metadata emission is paired with the same registered details.
        val quizDetails = quizUseCase.registerQuiz(quizInitDetails)
        quizUseCase.observeQuizContent(quizDetails)
            .map {
                return@map Pair(quizDetails, it)
            }
            .collect {
                emit(it)
            }
    }

    override suspend fun getTestSeriesStatuses(
        packageId: Long,
        vararg mappingId: Long
    ): Map<Long, TestSeriesStatus> {
        return quizRepository.getQuizBasicInfoForPackage(packageId, mappingId)
    }

    override suspend fun getQuizDownloadInfo(mappingId: Long): QuizDownload? {
        return quizRepository.getQuizDownload(mappingId)
    }

    override suspend fun getDownloadState(mappingId: Long): DownloadState {
        return quizRepository.getQuizDownload(mappingId).downloadState
    }

    override suspend fun getQuizDetails(mappingId: Long, packageId: Long): QuizDetails? {
        return quizRepository.getQuizDetail(mappingId, packageId)
    }

    override suspend fun createQuizSession(
        quizId: Long,
        quizSessionInitDetails: QuizSessionInitDetails
    ): QuizSession {
        return quizRepository.initSession(quizSessionInitDetails, quizId)
    }

    override suspend fun getQuizSession(mappingId: Long, packageId: Long): QuizSession? {
        return quizRepository.getLastSession(mappingId, packageId)
    }

    override suspend fun updateQuizFolder(quizId: Long, quizFolderPath: File) {
        quizRepository.migrateQuestionZipData(quizId, quizFolderPath)
    }

    override suspend fun getEstimatedSubmitTime(mappingId: Long, packageId: Long): Long {
        // -1 means no estimate is stored for this mapping and package.
        return quizRepository.getEstimatedSubmitTime(mappingId, packageId) ?: -1L
    }
}

package com.cynerix.quiz.domain.usecase

import com.cynerix.quiz.domain.repository.QuizRepository
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuestionTimeStats
import com.cynerix.quiz.domain.model.QuizAnswer
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizFeedback
import com.cynerix.quiz.domain.model.QuizMode
import com.cynerix.quiz.domain.model.QuizPosition
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.utils.ErrorLogger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flow
import com.cynerix.quiz.domain.model.LanguageContent
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.QuestionState

/**
 * What the test screens do with the engine's store (implemented by [QuizUseCaseImpl]). The screens
 * name some of these steps their own way; those names delegate below.
 */
interface QuizUseCase {
    fun initiateSession(quizSessionInitDetails: QuizSessionInitDetails, quizId: Long): Flow<QuizSession>
    suspend fun stopSessionTimer(sessionDetails: QuizSession)
    suspend fun submitFeedback(feedback: QuizFeedback)
    suspend fun getLinkedExamId(quizId: Long, mappingId: Long): Result<String>
    suspend fun publishQuizStatus(sessionId: Long)
    suspend fun resetSelection(sessionId: Long)
    suspend fun getQuestionStates(sessionId: Long): Map<Long, QuestionState>
    suspend fun registerQuiz(quizInitDetails: QuizInitDetails): QuizDetails
    suspend fun getQuestionResults(quizId: Long): Map<Long, QuestionTimeStats>
    suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>>
    suspend fun updateEstimatedSubmitTime(sessionDetails: QuizSession, estimatedSubmitTime: Long)
    suspend fun getLanguageContent(languageId: String): LanguageContent
    fun observeQuestionState(sessionId: Long, mappingId: Long, isReattempt: Boolean): Flow<QuestionState>
    suspend fun saveSelection(sessionId: Long, selection: List<Int>)
    suspend fun getSession(sessionId: Long): QuizSession?
    suspend fun saveQuestionState(sessionId: Long, questionState: QuestionState)
    suspend fun getQuizDetails(quizId: Long): QuizDetails?
    fun observeSelection(sessionId: Long): Flow<List<Int>>
    suspend fun syncSessionStates(sessionId: Long, forceSync: Boolean): Boolean
    suspend fun calculateTimeForQuizAndLastVisitedQuestion(quizData: QuizData, sessionId: Long): QuizPosition
    fun getQuizData(quizId: Long): Flow<QuizData>
    fun observeQuizContent(quizDetails: QuizDetails): Flow<QuizMetadata>
    suspend fun saveAnswer(sessionId: Long, question: Question, isReattempt: Boolean)
    suspend fun getServerRemainingTime(sessionId: Long): Long?
    suspend fun setSessionLanguage(sessionDetails: QuizSession, selectedLanguage: String)
    suspend fun saveHtmlAnswer(sessionId: Long, questionMappingId: Long, htmlText: String)
    suspend fun markForReview(sessionId: Long, mappingId: Long, markedForReview: Boolean)
    suspend fun getSessionKey(sessionDetails: QuizSession): String
    suspend fun markReattempt(sessionId: Long, mappingId: Long, isReattempt: Boolean)
    suspend fun getTextFromUrl(session: QuizSession, ans: QuizAnswer.AnswerInput): Result<String>
    suspend fun isFeedBackPosted(packageId: Long, mappingId: Long): Result<Boolean>
    suspend fun updateQuestionFlags(question: Question, languageId: String, isBookmarked: Boolean, isCalculator: Boolean, testId: Long?, videoSolutionAvailable: Boolean)
    suspend fun finishSession(sessionId: Long)
    suspend fun isQuestionDownloaded(question: Question, languageId: String): Boolean

    /** Starts the test of [sessionId] (its clock and status); false when it cannot start. */
    suspend fun startQuiz(sessionId: Long, isSectioned: Boolean): Boolean

    /** Drops a session that was never started. */
    suspend fun discardSession(sessionId: Long)

    fun observeSectionSelection(sessionId: Long): Flow<Boolean> =
        observeSelection(sessionId).map { it.isNotEmpty() }

    suspend fun publishTest(sessionId: Long) = publishQuizStatus(sessionId)

    fun startSession(quizSessionInitDetails: QuizSessionInitDetails, quizId: Long): Flow<QuizSession> =
        initiateSession(quizSessionInitDetails, quizId)

    fun downloadQuiz(quizDetails: QuizDetails): Flow<QuizMetadata> = observeQuizContent(quizDetails)

    suspend fun getSessionEndTime(sessionId: Long): Long? = getServerRemainingTime(sessionId)

    fun getSelectedSectionIds(sessionId: Long): Flow<List<Int>> = observeSelection(sessionId)

    suspend fun updateSelectedSectionIds(sessionId: Long, selection: List<Int?>) = saveSelection(sessionId, selection.filterNotNull())

    suspend fun getLanguage(languageId: String): LanguageContent? = getLanguageContent(languageId)

    suspend fun getSessionLanguage(sessionDetails: QuizSession): String = getSessionKey(sessionDetails)

    /** The question's answer of this attempt, whole or partial alike (one row holds both; re-attempts are kept apart). */
    fun observeQuestion(sessionId: Long, mappingId: Long, isPartial: Boolean): Flow<QuestionState> =
        observeQuestionState(sessionId, mappingId, false)

    suspend fun evaluateQuestion(sessionId: Long, question: Question, isReattempt: Boolean) =
        saveAnswer(sessionId, question, isReattempt)

    suspend fun setReviewed(sessionId: Long, mappingId: Long, reviewed: Boolean) = markForReview(sessionId, mappingId, reviewed)

    suspend fun pauseQuestion(sessionId: Long, mappingId: Long, isReattempt: Boolean) = markReattempt(sessionId, mappingId, isReattempt)

    suspend fun clearQuestionResponse(sessionId: Long, questionState: QuestionState) = saveQuestionState(sessionId, questionState)

    suspend fun toggleBookmark(
        question: Question,
        language: String,
        state: Boolean,
        canAskCalculation: Boolean,
        mappingId: Long?,
        hasVideo: Boolean
    ) = updateQuestionFlags(question, language, state, canAskCalculation, mappingId, hasVideo)

    suspend fun getQuestionDifficultyMap(quizId: Long): Map<Long, QuestionTimeStats> = getQuestionResults(quizId)
}

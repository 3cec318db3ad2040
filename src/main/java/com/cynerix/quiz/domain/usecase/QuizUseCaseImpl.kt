/*
 * Runs the quiz domain layer on top of a repository and keeps no state of its own, so every result
 * depends on what the repository holds for a quiz or session id. Most methods pass their arguments
 * straight through. The logic that needs care is in three places. initiateSession decides whether
 * to reuse or replace the last session. The two position methods turn the section layout, the last
 * visited question and stored timing into a resume point. The remaining time they produce is
 * limited by the quiz total and by any auto-submit deadline.
 */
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
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.cynerix.quiz.domain.model.LanguageContent
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.QuestionState

class QuizUseCaseImpl(private val quizRepository: QuizRepository) : QuizUseCase {

    override fun initiateSession(
        quizSessionInitDetails: QuizSessionInitDetails,
        quizId: Long
    ): Flow<QuizSession> = flow {
        // Runs on every call, whatever the policy, and always before any last-session lookup
        // below.
        quizRepository.cleanUpOneTimeSession(quizId)

        // A null here means "create a new session". That happens under the COMPLETE policy, after
        // the quiz record is deleted, and for every reattempt.
        val sessionDetails = if (quizSessionInitDetails.sessionEnforcingPolicy == SessionEnforcingPolicy.COMPLETE) {
            quizRepository.deleteQuiz(quizId)
            null
        } else {
            if (quizSessionInitDetails.isReattempt.not()) {
                if (quizSessionInitDetails.sessionEnforcingPolicy == SessionEnforcingPolicy.STATUS_ONLY) {
                    // Under STATUS_ONLY the caller's status is written onto the last session
                    // first, without publishing (false).
                    quizRepository.getLastSession(quizId)?.run {
                        quizRepository.updateSessionStatus(sessionId, quizSessionInitDetails.status, false)
                    }
                }
                // Read again after the status update, so the returned session carries the status
                // just written.
                quizRepository.getLastSession(quizId)
            } else null
        }

        if (sessionDetails == null) {
            val newSession = quizRepository.initSession(quizSessionInitDetails, quizId).also {
                // A new session is synced before it is emitted, so collectors receive it only
                // after the server update for first attempts.
                syncSessionStatus(it)
            }
            emit(newSession)
        } else {
            // If no quiz details are stored, the flow completes without emitting any session.
            quizRepository.getQuizDetail(quizId)?.let { details ->
                val shouldReset = sessionDetails.status == QuizStatus.COMPLETED && details.showLatestResult.not()
                if (shouldReset) {
                    quizRepository.deleteLastSession(quizId)
                    // After the deletion, whichever session is now last is emitted. If none is
                    // left, nothing is emitted.
                    val newSessionDetails = quizRepository.getLastSession(quizId)
                    newSessionDetails?.also {
                        if (quizSessionInitDetails.sessionEnforcingPolicy == SessionEnforcingPolicy.STATUS_ONLY) {
                            syncSessionStatus(it, true)
                        }
                        emit(it)
                    }
                } else {
                    syncSessionStatus(sessionDetails)
                    emit(sessionDetails)
                }
            }
        }
    }

    override suspend fun startQuiz(sessionId: Long, isSectioned: Boolean): Boolean =
        quizRepository.startSession(sessionId, true)

    override suspend fun discardSession(sessionId: Long) {
        quizRepository.deleteSession(sessionId)
    }

    override suspend fun stopSessionTimer(sessionDetails: QuizSession) {
        // Only first attempts are paused. The pause records the stored estimated submit time, or 0
        // when none is stored.
        if (sessionDetails.isFirstAttempt.not()) return
        quizRepository.quizPaused(sessionDetails.sessionId, quizRepository.getEstimatedSubmitTime(sessionDetails.sessionId) ?: 0L)
    }

    override suspend fun submitFeedback(feedback: QuizFeedback) {
        quizRepository.postFeedbackStatus(feedback)
    }

    override suspend fun getLinkedExamId(quizId: Long, mappingId: Long): Result<String> {
        return quizRepository.getLinkedExamId(quizId, mappingId)
    }

    override suspend fun publishQuizStatus(sessionId: Long) {

        // Republishes the stored session's own status with the flag set to true. Nothing happens
        // if the session is missing.
        getSession(sessionId)?.run {
            quizRepository.updateSessionStatus(sessionId, status, true)
        }
    }

    override suspend fun resetSelection(sessionId: Long) {
        // Passing null clears the saved selection, whereas saveSelection below stores a list.
        quizRepository.saveSelection(sessionId, null)
    }

    override suspend fun getQuestionStates(sessionId: Long): Map<Long, QuestionState> {
        return quizRepository.getQuestionStates(sessionId, false)
    }

    override suspend fun registerQuiz(quizInitDetails: QuizInitDetails): QuizDetails {
        // Existing details are updated and returned. A new record is added only when the
        // repository returns null.
        val quizDetails = quizRepository.getAndUpdateQuizDetails(quizInitDetails)
        if (quizDetails != null) return quizDetails

        return quizRepository.addQuizDetails(quizInitDetails)
    }

    override suspend fun getQuestionResults(quizId: Long): Map<Long, QuestionTimeStats> {
        return quizRepository.getQuestionAverageData(quizId)
    }

    override suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>> {
        return quizRepository.getFeedbackQuotes()
    }

    override suspend fun updateEstimatedSubmitTime(
        sessionDetails: QuizSession,
        estimatedSubmitTime: Long
    ) {
        quizRepository.updateEstimatedSubmitTime(sessionDetails.sessionId, estimatedSubmitTime)
    }

    override suspend fun getLanguageContent(languageId: String): LanguageContent {
        // Never returns null. An unknown id yields content that uses the id for both of its first
        // two fields and empty strings for the rest.
        return quizRepository.getLanguageById(languageId) ?: LanguageContent(languageId, languageId, "", "")
    }

    override fun observeQuestionState(sessionId: Long, mappingId: Long, isReattempt: Boolean): Flow<QuestionState> {
        return quizRepository.getQuestionState(sessionId, mappingId, isReattempt)
    }

    override suspend fun saveSelection(sessionId: Long, selection: List<Int>) {
        quizRepository.saveSelection(sessionId, selection)
    }

    override suspend fun getSession(sessionId: Long): QuizSession? {
        return quizRepository.getSession(sessionId)
    }

    override suspend fun saveQuestionState(sessionId: Long, questionState: QuestionState) {
        quizRepository.saveQuestionState(sessionId, questionState)
    }

    override suspend fun getQuizDetails(quizId: Long): QuizDetails? {
        return quizRepository.getQuizDetail(quizId)
    }

    override fun observeSelection(sessionId: Long): Flow<List<Int>> {
        return quizRepository.getSelectedSection(sessionId)
    }

    override suspend fun syncSessionStates(sessionId: Long, forceSync: Boolean): Boolean {
        // Any exception from the server fetch is absorbed and reported only as false.
        return runCatching { quizRepository.getQuestionStatesFromServer(sessionId, forceSync) }.isSuccess
    }


    /**
     * Maps the last visited question to a section index and a zero-based index within that
     * section. Example: sections of 5, 4 and 6 questions and question number 8 give offset 7. That
     * falls in section 1's range 5 until 9, so the result is (1, 2). A missing mapping, or an
     * offset past every section, gives (0, 0).
     */
    private suspend fun getLastSectionAndQuestionForSkipAbleSection(
        sessionId: Long,
        sections: List<QuizData.Section>,
        quizQuestionsMappings: Map<Long, Question>
    ): Pair<Int, Int> {
        var lastSectionIndex = 0
        var lastQuestionIndex = 0
        val lastMappingId = quizRepository.getLastVisitedQuestionId(sessionId)

        // questionNumber is treated as 1-based and converted to a zero-based offset.
        val lastQuestionOffset = quizQuestionsMappings[lastMappingId]?.questionNumber?.minus(1) ?: 0

        var offset = 0
        for ((index, section) in sections.withIndex()) {
            val sectionEnd = offset + section.totalQuestions

            if (lastQuestionOffset in offset until sectionEnd) {
                lastSectionIndex = index
                lastQuestionIndex = lastQuestionOffset - offset
                break
            }

            offset = sectionEnd
        }

        return lastSectionIndex to lastQuestionIndex
    }

    override suspend fun calculateTimeForQuizAndLastVisitedQuestion(
        quizData: QuizData,
        sessionId: Long
    ): QuizPosition = coroutineScope {
        // Without a stored session the position is the very start, with zero remaining time.
        val sessionDetails = getSession(sessionId) ?: return@coroutineScope QuizPosition(
            sectionIndex = 0,
            questionIndex = 0,
            totalRemainingTime = 0L,
            skipToSectionIndex = 0,
        )

        // Section-based limits use per-section timing. Every other mode uses the flat layout, and
        // only FixedTimeLimit gets a non-zero remaining time.
        when (quizData.metadata.timeLimit) {
            is QuizMode.SectionBasedQuizType -> {
                getPositionAndRemainingTimeForSection(quizData, sessionDetails)
            }

            else -> {
                val (section, question) = getLastSectionAndQuestionForSkipAbleSection(
                    sessionId = sessionDetails.sessionId,
                    sections = quizData.sections,
                    quizQuestionsMappings = quizData.quizQuestionsMappings
                )
                val currentTime = NetworkTime.currentTimeMillis()
                val totalRemainingTime = if (quizData.metadata.timeLimit is QuizMode.FixedTimeLimit) {
                    getRemainingTimeForQuizBasedTest(
                        sessionDetails,
                        currentTime,
                        quizData.metadata.totalTime
                    )
                } else 0L
                // serverRemainingTime is an absolute timestamp here, the current network time plus
                // the remaining milliseconds.
                QuizPosition(
                    sectionIndex = section,
                    questionIndex = question,
                    totalRemainingTime = totalRemainingTime,
                    skipToSectionIndex = section,
                    serverRemainingTime = currentTime + totalRemainingTime
                )
            }

        }
    }

    /**
     * Returns the resume point for a section-timed quiz, starting from the quiz total and
     * consuming the time of each section before the last visited one.
     */
    private suspend fun getPositionAndRemainingTimeForSection(
        quizData: QuizData,
        sessionDetails: QuizSession
    ) = coroutineScope {
        val currentTime = NetworkTime.currentTimeMillis()
        var totalRemainingTime = quizData.metadata.totalTime
        val sections = quizData.sections
        val quizQuestions = quizData.quizQuestionsMappings.values.toList()
        var serverRemainingTime: Long? = null
        // Both lazy layers ensure question states are fetched only if the loop awaits them, which
        // happens only when no server submit time was found.
        val questionStates by lazy {
            async(start = CoroutineStart.LAZY) {
                getQuestionStates(sessionDetails.sessionId)
            }
        }
        var sectionIndex = 0
        var questionIndex = 0
        // Stays -1 when the last visited question lies in no section.
        var skipToSectionIndex = -1
        val lastMappingId = quizRepository.getLastVisitedQuestionId(sessionDetails.sessionId)
        val lastQuestionIndex =
            quizData.quizQuestionsMappings[lastMappingId]?.questionNumber?.minus(1) ?: 0
        var isRemainingTimeFetched = false
        // Under PAUSE_NOT_ALLOWED the stored value is an absolute submit time. Remaining time is
        // that time minus now, and the per-section subtraction below is skipped.
        if (sessionDetails.timerRunningPolicy == TimerRunningPolicy.PAUSE_NOT_ALLOWED) {
            val remainingTime = quizRepository.getEstimatedSubmitTime(sessionDetails.sessionId)
            if (remainingTime != null) {
                totalRemainingTime = remainingTime - currentTime
                serverRemainingTime = remainingTime
                isRemainingTimeFetched = true
            }
        }

        // Otherwise each earlier section's full time is subtracted, plus the time spent on the
        // current section's questions. Example: total 3600000 with sections of 1200000 each, and
        // the last question in section 1 with 300000 spent there. That leaves 3600000 − 1200000 −
        // 300000 = 2100000.
        var begIndex = 0
        for ((index, section) in sections.withIndex()) {
            val endIndex = begIndex + section.totalQuestions
            if (lastQuestionIndex in begIndex until endIndex) {
                if (!isRemainingTimeFetched) {
                    // Requires the mapping values to be in section order and at least endIndex
                    // long; otherwise subList throws.
                    val subQuizQuestions = quizQuestions.subList(begIndex, endIndex)
                    questionStates.await().takeIf { it.isNotEmpty() }?.let { state ->
                        totalRemainingTime -= subQuizQuestions.sumOf { state[it.id]?.timeSpent ?: 0L }
                    }
                }
                sectionIndex = index
                skipToSectionIndex = sectionIndex
                questionIndex = lastQuestionIndex - begIndex
                break
            }
            if (!isRemainingTimeFetched) totalRemainingTime -= section.time
            begIndex = endIndex
        }
        val autoSubmitPolicy = sessionDetails.autoSubmitPolicy
        // Example: an auto-submit due in 600000 ms caps a remaining 700000 down to 600000, because
        // 700000 exceeds 630000. A remaining 620000 is left as it is.
        if (autoSubmitPolicy is AutoSubmitPolicy.At) {
            val remainingTimeToSubmit = autoSubmitPolicy.submitTimeInMills - currentTime
            // Cap the remaining time at the auto submit time when it exceeds it by more than 30 secs.
            if (totalRemainingTime > remainingTimeToSubmit + 30 * 1000) {
                totalRemainingTime = remainingTimeToSubmit
                serverRemainingTime = remainingTimeToSubmit + currentTime
            }
        }

        // Section times are consumed starting from the last section, and the first section whose
        // time covers what is left becomes the current one. Example: three sections of 1200000
        // each, sectionIndex 0 and 1500000 left. Section 2 leaves 300000, and section 1 covers
        // that, so the result is section 1, question 0, with 300000 remaining. If no section
        // matches, sectionIndex is unchanged and the remainder is reduced by every visited
        // section's time.
        if (sectionIndex != sections.lastIndex) {
            // Walk back from the last section to find the section the remaining time falls into.
            for (index in sections.lastIndex downTo sectionIndex) {
                val section = sections[index]
                if (totalRemainingTime <= section.time) {
                    if (index != sectionIndex) questionIndex = 0
                    sectionIndex = index
                    break
                }
                totalRemainingTime -= section.time
            }
        }
        // skipToSectionIndex keeps the last visited question's section even when sectionIndex
        // moved forward. serverRemainingTime stays null unless a submit time was fetched or the
        // cap applied.
        QuizPosition(
            sectionIndex = sectionIndex,
            questionIndex = questionIndex,
            totalRemainingTime = totalRemainingTime,
            skipToSectionIndex = skipToSectionIndex,
            serverRemainingTime = serverRemainingTime
        )
    }

    /**
     * PAUSE_ALLOWED subtracts the stored elapsed time. PAUSE_NOT_ALLOWED uses the absolute submit
     * time when one is stored, and any other policy keeps the full total. The result is capped at
     * totalTime and at the auto-submit deadline plus the 30 s margin, but it has no lower bound
     * and can be negative.
     */
    private suspend fun getRemainingTimeForQuizBasedTest(
        sessionDetails: QuizSession,
        currentTime: Long,
        totalTime: Long
    ): Long {
        var remainingTime = totalTime
        when (sessionDetails.timerRunningPolicy) {
            TimerRunningPolicy.PAUSE_ALLOWED -> {
                remainingTime -= quizRepository.getElapsedTime(sessionDetails.sessionId, false)
            }

            TimerRunningPolicy.PAUSE_NOT_ALLOWED -> {
                val serverRemainingTime = quizRepository.getEstimatedSubmitTime(sessionDetails.sessionId)
                if (serverRemainingTime != null) {
                    remainingTime = serverRemainingTime - currentTime
                }
            }

            else -> {}
        }
        // A remaining time above the quiz time limit is not trusted.
        if (remainingTime > totalTime) remainingTime = totalTime
        val autoSubmitPolicy = sessionDetails.autoSubmitPolicy
        if (autoSubmitPolicy is AutoSubmitPolicy.At) {
            val remainingTimeToSubmit = autoSubmitPolicy.submitTimeInMills - currentTime
            if (remainingTime > remainingTimeToSubmit + 30 * 1000) {
                remainingTime = remainingTimeToSubmit
            }
        }
        return remainingTime
    }

    private suspend fun syncSessionStatus(
        sessionDetails: QuizSession,
        forceSyncStatusToServer: Boolean = false
    ) {
        // Only first attempts are pushed to the server.
        if (sessionDetails.isFirstAttempt.not()) return
        // sync session status with server
        quizRepository.updateSessionToServer(sessionDetails.sessionId)
    }

    override fun getQuizData(quizId: Long): Flow<QuizData> = flow<QuizData> {
        // On success one QuizData is emitted. On failure the error's cause is logged and the flow
        // completes empty.
        quizRepository.getQuizData(quizId).apply {
            getOrNull()?.apply { emit(this) }
            exceptionOrNull()?.apply { ErrorLogger.log(cause) }
        }
    }

    override fun observeQuizContent(quizDetails: QuizDetails): Flow<QuizMetadata> {
        return quizRepository.downloadQuizZip(quizDetails)
    }

    override suspend fun saveAnswer(sessionId: Long, question: Question, isReattempt: Boolean) {
        // Despite the method name, this records the visit to the question through the repository
        // rather than storing an answer.
        quizRepository.updateQuestionVisitedAt(sessionId, question, isReattempt)
    }


    override suspend fun getServerRemainingTime(sessionId: Long) =
        quizRepository.getEstimatedSubmitTime(sessionId)

    override suspend fun setSessionLanguage(sessionDetails: QuizSession, selectedLanguage: String) {
        quizRepository.updateSelectedLanguage(sessionDetails.sessionId, selectedLanguage)
    }

    override suspend fun saveHtmlAnswer(
        sessionId: Long,
        questionMappingId: Long,
        htmlText: String
    ) {
        quizRepository.saveDtbState(sessionId, questionMappingId, htmlText, false)
    }

    override suspend fun markForReview(
        sessionId: Long,
        mappingId: Long,
        markedForReview: Boolean
    ) {
        quizRepository.saveReviewMark(sessionId, mappingId, markedForReview, false)
    }

    override suspend fun getSessionKey(sessionDetails: QuizSession): String {
        return quizRepository.getQuizSelectedLanguage(sessionDetails.sessionId)
    }

    override suspend fun markReattempt(
        sessionId: Long,
        mappingId: Long,
        isReattempt: Boolean
    ) {
        // This forwards to the repository's time-taken update with the reattempt flag, rather than
        // a separate reattempt mark.
        quizRepository.updateQuestionTimeTaken(sessionId, mappingId, isReattempt)
    }

    override suspend fun getTextFromUrl(session: QuizSession, ans: QuizAnswer.AnswerInput): Result<String> {
        return quizRepository.getTextFromUrl(session, ans.answerText, ans.isRawText)
    }

    override suspend fun isFeedBackPosted(packageId: Long, mappingId: Long): Result<Boolean> {
        return quizRepository.isFeedBackPosted(packageId, mappingId)
    }

    override suspend fun updateQuestionFlags(
        question: Question, languageId: String, isBookmarked: Boolean, isCalculator: Boolean,
        testId: Long?, videoSolutionAvailable: Boolean
    ) {
        quizRepository.showQuestion(
            question,
            languageId,
            isBookmarked,
            isCalculator,
            testId,
            videoSolutionAvailable
        )
    }

    override suspend fun finishSession(sessionId: Long) {
        quizRepository.submitTest(sessionId, true)
    }

    override suspend fun isQuestionDownloaded(question: Question, languageId: String): Boolean {
        // The answer comes from the repository's sample-question check for the given language.
        return quizRepository.isContestSampleQuestion(question, languageId)
    }

}

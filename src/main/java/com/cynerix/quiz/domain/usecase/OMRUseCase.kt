/*
 * Runs the OMR answer-sheet flow for one quiz session: processOMR uploads a scanned image, records
 * the upload, fetches the marked answers, turns option letters into indexes and saves them. The
 * repositories are filled by field injection in init, before any method can use them. Fetch
 * failures and scans with no usable answer call cleanUpForRetake, which clears the stored result,
 * the session answers and the scan record. All errors in processOMR are caught into a Result
 * rather than thrown.
 */
package com.cynerix.quiz.domain.usecase

import com.cynerix.quiz.domain.model.EvaluatedAnswer
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.domain.exception.OmrProcessingException
import com.cynerix.quiz.domain.model.OmrFeedback
import com.cynerix.quiz.domain.model.QuizData
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import com.cynerix.quiz.domain.repository.OmrRepository
import com.cynerix.quiz.domain.repository.QuizRepository
import retrofit2.HttpException

class OMRUseCase(
    private val sessionId: Long,
    private val quizId: Long?,
    private val quizData: QuizData?,
) {

    /**
     * The repository fields are lateinit, so they throw on access unless this injection sets them.
     */
    init {
        Adda247Quiz.addaQuizComponent.inject(this)
    }

    @Inject
    lateinit var quizRepository: QuizRepository

    @Inject
    lateinit var omrRepository: OmrRepository

    /**
     * A missing quizId is passed as -1 instead of null.
     */
    fun observeRetakeAllowed(): Flow<Boolean> = quizRepository.observeRetakeAllowed(quizId ?: -1)

    suspend fun cleanUpForRetake() {
        quizId?.let { quizRepository.clearQuizResult(it) }
        quizRepository.clearSessionAnswers(sessionId)
        // Saves a null URL and file name, undoing the scan record that processOMR saves.
        quizRepository.saveOmrScan(null, null, sessionId)
    }

    suspend fun postFeedback(omrScanFeedBack: OmrFeedback) = omrRepository.submitFeedback(sessionId, omrScanFeedBack)

    suspend fun processOMR(uri: String) = runCatching {
        // These checks run inside runCatching, so a missing quizData or quizId gives a failed
        // Result rather than an exception.
        if (quizData == null) throw NullPointerException("QuizData cannot be null")
        if (quizId == null) throw NullPointerException("quizId cannot be null")
        val response = omrRepository.uploadOmr(uri).getOrThrow()
        val imageUrl = response.url ?: throw ItemNotFound("Uploaded url not available")
        // The scan is recorded before the answers are fetched, so the failure paths below have to
        // undo it through cleanUpForRetake.
        quizRepository.saveOmrScan(imageUrl, response.fileName, sessionId)

        // Any fetch failure first resets the session. HTTP 400 and 422 then map to domain
        // exceptions, and other errors are rethrown unchanged.
        val evaluatedAnswersResult = omrRepository.fetchOmrAnswers(imageUrl, quizId).getOrElse {
            cleanUpForRetake()
            if (it is HttpException && it.code() == 400) throw OmrProcessingException.InvalidScanException
            else if (it is HttpException && it.code() == 422) throw OmrProcessingException.LowImageResolution
            else throw it
        }

        val evaluatedAnswers = mutableListOf<EvaluatedAnswer>()
        quizData.quizQuestionsMappings.values.forEach { q ->
            run {
                // Answers are keyed by "q" plus the question id, so question 17 looks up "q17".
                val answer = evaluatedAnswersResult["q" + q.id]
                // Missing, blank or multi-letter answers such as "ab" are skipped, and that
                // question gets no evaluated answer.
                if (answer.isNullOrEmpty() || answer.length != 1) {
                    return@forEach
                }
                // Option letter 'a', 'b', ... becomes a 0-based option index
                val submittedOptionIndex = answer[0].lowercaseChar().code - 'a'.code
                // For answer "C", 'c' minus 'a' gives index 2.
                evaluatedAnswers.add(
                    EvaluatedAnswer(selectedOption = submittedOptionIndex, questionId = q.id)
                )
            }
        }

        // If no answer is usable, the session is reset and the call fails instead of saving an
        // empty list.
        if (evaluatedAnswers.isEmpty()) {
            cleanUpForRetake()
            throw OmrProcessingException.EmptyOmrScanned
        }
        // The value of this save becomes the success value of the returned Result.
        quizRepository.saveEvaluatedAnswers(sessionId, evaluatedAnswers)
    }
}

package com.cynerix.quiz.domain.usecase

import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.utils.OneOffScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Submits one session of a test to the server and hands back the result the server scored. [scope]
 * runs the submit; [resultFlow] gets the result, or the failure of the submit or of reading the result.
 */
class QuizSubmitUseCase(
    val quizId: Long?,
    val quizData: QuizData,
    val sessionId: Long,
    coroutineScope: CoroutineScope
) {
    private val repository = Adda247Quiz.addaQuizComponent.quizRepository()

    private val results = MutableSharedFlow<Result<EvaluatedResult>>(replay = 1)
    val resultFlow: SharedFlow<Result<EvaluatedResult>> = results.asSharedFlow()

    val scope = OneOffScope(coroutineScope) {
        val submitted = repository.submitTest(sessionId, true)
        results.emit(submitted.exceptionOrNull()?.let { Result.failure(it) } ?: repository.getResult(sessionId))
    }
}

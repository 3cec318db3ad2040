/*
 * Derives a pair of plus and minus mark labels for a question from its evaluation state. It then
 * keeps the model's mark flow set to that pair while no answer is submitted, and clears it to a
 * null pair whenever answerSubmitted emits true.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.domain.model.result.QuestionEvaluationState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import com.cynerix.quiz.domain.model.question.Question

private class SolutionMarksUpdater(
    val ques: Question,
    val data: QuestionEvaluationState?,
    private val model: BaseQuestionViewModel,
) {

    suspend fun update() {
        // Zero or negative marks give a null label, so positiveMarks 4 shows "+4" while 0 shows
        // nothing; the same holds for negative marks with "-".
        val pos = ques.positiveMarks.takeIf { v -> v > 0 }?.let { v -> "+${v}" }
        val neg = ques.negativeMarks.takeIf { v -> v > 0 }?.let { v -> "-${v}" }
        fun canFor() = when (data) {
            null -> null to null
            QuestionEvaluationState.Correct -> pos to null
            QuestionEvaluationState.Incorrect -> null to neg
            QuestionEvaluationState.Unattempted -> null to null
            QuestionEvaluationState.NotEvaluated -> null to null
        }
        val update = canFor()

        // Suspends for as long as answerSubmitted keeps emitting, and each new value replaces the
        // mark pair.
        model.quizViewModel.answerSubmitted
            .collectLatest { submitted ->
                model.markFlow.update {
                    if (submitted) {
                        null to null
                    } else {
                        update
                    }
                }
            }
    }
}

/*
 * Joins two status enums under one sealed type: AttemptedState holds answer and review marks,
 * ResultState holds evaluation outcomes and can be built from a QuestionEvaluationState.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher.models

import com.cynerix.quiz.domain.model.result.QuestionEvaluationState

sealed interface QuestionInfoState {

    enum class AttemptedState : QuestionInfoState {
        Answered,
        NotAnswered,
        Review,
        ReviewAnswer,
        NotVisited
    }

    enum class ResultState : QuestionInfoState {
        Correct,
        Incorrect,
        Unattempted,
        NotEvaluated;

        companion object {
            /**
             * Maps each evaluation value to the ResultState of the same name; the when has no
             * else, so a new QuestionEvaluationState value stops compilation here.
             */
            fun QuestionEvaluationState.fromEvaluationState(): ResultState =
                when (this) {
                    QuestionEvaluationState.Correct -> Correct
                    QuestionEvaluationState.Incorrect -> Incorrect
                    QuestionEvaluationState.Unattempted -> Unattempted
                    QuestionEvaluationState.NotEvaluated -> NotEvaluated
                }
        }
    }
}

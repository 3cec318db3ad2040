package com.cynerix.quiz.ui.fragment.question.container

import kotlinx.coroutines.delay

/**
 * Action for when the current position is updated.
 * Contains the logic from positionUpdated.
 */
internal class PositionUpdatedAction(
    private val viewModel: QuizQuestionContainerViewModel,
) {
    suspend operator fun invoke() {
        // The current question is read only after a 100 ms pause; if it is null then, no id is
        // set.
        delay(100)
        viewModel.currentQuestion?.let {
            viewModel.quizViewModel.setCurrentQuestionId(it.questionId())
        }
    }
}

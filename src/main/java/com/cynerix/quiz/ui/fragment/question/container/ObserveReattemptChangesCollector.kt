/*
 * Handles each new reattempt setting from a flow: a false value resets the quiz's stored attempts
 * and clears its answered questions, and for a user quiz a message names the new setting.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText
import gc.QuizContainerEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.string as StringRes

/**
 * Flow collector for reattempt state changes.
 * Contains the logic from observeReattemptChanges.
 */
internal class ObserveReattemptChangesCollector(
    private val viewModel: QuizQuestionContainerViewModel,
    private val reattemptPending: Ref.BooleanRef
) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) { // Reattempt false
            viewModel.quizUseCase.resetQuizAttempts(viewModel.quizViewModel.quizId())
            viewModel.quizViewModel.answeredQuestions().clear()
        }
        if (viewModel.isUserQuiz() && !reattemptPending.element) {
            val messageId = if (value) StringRes.q_reattempt_on else StringRes.q_reattempt_off
            viewModel.eventChannel.send(QuizContainerEvent.ShowMessage(UiText.FormattedText(messageId = messageId)))
        }
        // The shared flag is cleared after every value, so setting it silences the message for
        // just the next value.
        reattemptPending.element = false
    }
}

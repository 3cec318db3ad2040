package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.core.Adda247Quiz

/**
 * Action for when the screen is paused.
 * Contains the logic from onScreenPaused.
 */
internal class OnScreenPausedAction(private val viewModel: QuizQuestionContainerViewModel) {
    suspend operator fun invoke() {
        // The host is told about the pause only once quiz details are loaded; otherwise nothing
        // happens.
        viewModel.quizViewModel.quizDetails()?.let {
            val scheduleData = viewModel.quizViewModel.eventBundle()
            Adda247Quiz.instance.quizGlobalConfig.hostCallbacks().onQuizScreenPaused(it, scheduleData)
        }
    }
}

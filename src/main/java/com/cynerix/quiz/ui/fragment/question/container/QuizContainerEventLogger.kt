package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.ui.fragment.question.container.QuizQuestionContainerEvent as QuizContainerEvent

/**
 * Logs a container event for debugging.
 * Contains the logic from quizQuestionContainerEvents.
 */
internal class QuizContainerEventLogger() {
    /**
     * This only logs the event and never handles or forwards it.
     */
    operator fun invoke(event: QuizContainerEvent) {
        DebugLogger.log(event)
    }
}

package com.cynerix.quiz.domain.model

/** How a quiz is timed: per section, with one limit for the whole test, or not at all. */
sealed class QuizMode {
    object SectionBasedQuizType : QuizMode()
    data class FixedTimeLimit(val duration: Long) : QuizMode()
    object NoTimeLimit : QuizMode()
}

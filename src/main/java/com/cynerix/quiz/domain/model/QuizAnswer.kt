package com.cynerix.quiz.domain.model

/**
 * The answer key of a descriptive question: a text, or a reference ([answerText], a file path or
 * URL unless [isRawText]) that the repository resolves to the text.
 */
sealed class QuizAnswer {
    data class Text(val text: String) : QuizAnswer()
    data class AnswerInput(val answerText: String, val isRawText: Boolean) : QuizAnswer()
}

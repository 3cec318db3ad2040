package com.cynerix.quiz.domain.model

/**
 * One language's content of a question, option, explanation or description: plain text, or HTML
 * that the quiz's content view renders over the downloaded assets.
 */
sealed class QuestionContent {
    data class Text(val text: String) : QuestionContent()
    data class Html(val html: String) : QuestionContent()
}

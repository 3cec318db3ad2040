package com.cynerix.quiz.ui.models

import com.cynerix.quiz.domain.model.QuestionContent

/**
 * One piece of quiz content ready to show: the chosen language's [content] at the reader's
 * [fontSize].
 */
data class DisplayContent(val fontSize: FontSize, val content: QuestionContent)

package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.ui.fragment.question.viewmodel.models.OptionUIItem
import com.cynerix.quiz.ui.models.MessageType
import com.cynerix.quiz.ui.models.UiText

/** A multiple-choice question's options as shown, with the message above them (none when [text] is null). */
data class QuestionMessageState(val text: UiText?, val type: MessageType, val options: List<OptionUIItem>)

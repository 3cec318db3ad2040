package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText

/** What the container asks of the question on screen. */
sealed class QuestionAction {
    object ClearResponse : QuestionAction()
    data class SaveResponse(val isFinal: Boolean = false) : QuestionAction()
    /** [body] builds the report's e-mail body and description from the question's id. */
    class SubmitReport(val body: (Long) -> Pair<UiText, String>) : QuestionAction()
}

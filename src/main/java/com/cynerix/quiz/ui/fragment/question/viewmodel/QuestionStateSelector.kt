package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.domain.model.QuestionState
import zb.ReviewedAnswer

// Picks the second state when the flag is set and it is a reviewed answer, else the first.
private class QuestionStateSelector :
    suspend (QuestionState?, QuestionState?, Boolean) -> QuestionState? {
    /**
     * A non-reviewed secondState is ignored even with the flag set, and firstState is returned even when null.
     */
    override suspend fun invoke(
        firstState: QuestionState?,
        secondState: QuestionState?,
        userAnswerOnly: Boolean,
    ): QuestionState? =
        if (userAnswerOnly && secondState is ReviewedAnswer) secondState else firstState
}

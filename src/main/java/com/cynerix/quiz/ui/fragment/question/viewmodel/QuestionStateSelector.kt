package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.domain.model.QuestionState
import zb.ReviewedAnswer

// Picks the second state when the flag is set and it is a reviewed answer, else the first.
private class QuestionStateSelector :
    suspend (QuestionState?, QuestionState?, Boolean) -> QuestionState? {
    /**
     * A non-reviewed s2 is ignored even with the flag set, and s1 is returned even when null.
     */
    override suspend fun invoke(
        s1: QuestionState?,
        s2: QuestionState?,
        userAnswerOnly: Boolean,
    ): QuestionState? =
        if (userAnswerOnly && s2 is ReviewedAnswer) s2 else s1
}

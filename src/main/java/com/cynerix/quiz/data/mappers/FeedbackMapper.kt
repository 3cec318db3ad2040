package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.remote.model.FeedbackBody
import com.cynerix.quiz.domain.model.QuizFeedback

/** A test's feedback as the body the server takes. */
object FeedbackMapper {
    fun map(feedback: QuizFeedback): FeedbackBody =
        FeedbackBody(feedback.mappingId, feedback.packageId, feedback.rating, feedback.comment, feedback.tags)
}

package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.FeedbackBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The content service of the quiz engine: test feedback. */
interface MyContentDataDao {
    @POST("test-series/feedback")
    suspend fun submitFeedback(@Body feedbackBody: FeedbackBody): Result<Unit>
}

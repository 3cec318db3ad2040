package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.FeedbackStatus
import com.cynerix.quiz.data.datasource.remote.model.MockResultResponse
import com.cynerix.quiz.data.datasource.remote.model.QuestionStatesData
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestResponse
import com.cynerix.quiz.data.datasource.remote.model.SubmittedStateResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The quiz-state service: a session's saved states, their sync, the submission and its result. */
interface QuestionStateStore {
    @GET("quiz-state/submitted")
    suspend fun fetchSubmittedState(
        @Query("quizId") quizId: String,
        @Query("packageId") packageId: String,
    ): Result<SubmittedStateResponse?>

    @GET("quiz-state/states")
    suspend fun getQuestionStates(
        @Query("mappingId") mappingId: String,
        @Query("packageId") packageId: String,
    ): Result<RemoteResponse<QuestionStatesData?>>

    @POST("quiz-state/sync")
    suspend fun submitTest(@Body request: SubmitTestRequest): Result<SubmitTestResponse>

    @POST("quiz-state/submit")
    suspend fun submit(@Body request: SubmitTestRequest): Result<SubmitTestResponse>

    @GET("quiz-state/result")
    suspend fun fetchResult(
        @Query("mappingId") mappingId: String,
        @Query("packageId") packageId: String,
    ): Result<RemoteResponse<MockResultResponse?>?>

    @GET("quiz-state/feedback")
    suspend fun checkFeedbackPosted(
        @Query("mappingId") mappingId: String,
        @Query("packageId") packageId: String,
    ): Result<FeedbackStatus>

    /** A quiz's content file; throws on a failed call. */
    @Streaming
    @GET
    suspend fun fetchFile(@Url url: String): ResponseBody
}

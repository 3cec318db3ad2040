package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.DtbDocument
import com.cynerix.quiz.data.datasource.remote.model.DtbDocumentRequest
import com.cynerix.quiz.data.datasource.remote.model.FeedbackRequest2
import com.cynerix.quiz.data.datasource.remote.model.LinkedExam
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import com.cynerix.quiz.data.datasource.remote.model.SessionStartData
import com.cynerix.quiz.data.datasource.remote.model.SessionStartRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The test-series service: answer-file uploads, linked exams, remote sessions and submissions. */
interface TestSeriesApiInterface {
    @POST("test-series/document/upload-url")
    suspend fun getUploadUrl(@Body request: DtbDocumentRequest): Result<RemoteResponse<DtbDocument?>>

    @PUT
    suspend fun uploadFile(@Url url: String, @Body body: RequestBody): Result<Unit>

    @GET("test-series/linked-exam/{mappingId}")
    suspend fun getLinkedExam(@Path("mappingId") mappingId: Long): Result<RemoteResponse<LinkedExam?>>

    /** The text at [url] (a question's content kept on the server). */
    @GET
    suspend fun fetchText(@Url url: String): Result<String>

    @POST("test-series/session/start")
    suspend fun startSession(@Body request: SessionStartRequest): Result<RemoteResponse<SessionStartData?>>

    /** A quiz's video solutions: question id → links by quality. */
    @GET("test-series/video-solutions")
    suspend fun getVideoSolutions(
        @Query("quizId") quizId: String,
        @Query("mappingId") mappingId: String,
    ): Result<RemoteResponse<Map<Long, Map<String, String>>?>>

    @POST("test-series/submit")
    suspend fun submit(@Body request: SubmitTestRequest): Result<SubmitTestResponse>

    /** A complaint about an OMR sheet's reading, sent with the device's name. */
    @POST("test-series/omr/feedback")
    suspend fun submitOmrFeedback(@Header("X-Device-Name") deviceName: String, @Body request: FeedbackRequest2): Result<RemoteResponse<Any?>>
}

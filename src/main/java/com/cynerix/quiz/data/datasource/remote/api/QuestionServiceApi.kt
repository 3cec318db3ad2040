package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.QuestionReportRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestResponse
import retrofit2.http.Body
import retrofit2.http.POST

/** The question service: reports of faulty questions. */
interface QuestionServiceApi {
    @POST("question/report")
    suspend fun reportQuestion(@Body body: QuestionReportRequest): Result<SubmitTestResponse>
}

package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.OmrProcessRequest
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import retrofit2.http.Body
import retrofit2.http.POST

/** The OMR evaluation service. */
interface OmrApiInterface {
    /** Reads the uploaded sheet: "q" + question id → the marked option's letter. */
    @POST("omr/process")
    suspend fun processOmr(@Body request: OmrProcessRequest): Result<RemoteResponse<Map<String, String>?>>
}

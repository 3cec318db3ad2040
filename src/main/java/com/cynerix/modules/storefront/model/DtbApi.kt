package com.cynerix.modules.storefront.model

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The descriptive-answer (DTB) calls that DTBUseCase makes: where an answer sheet is uploaded, and
 * the answer text kept at a temporary address.
 */
interface DtbApi {

    /** The signed upload address for an answer file of the given bucket and size. */
    @POST("v1/dtb/state")
    suspend fun dtbState(@Body dtbStateRequest: DTBStateRequest): Response<DTBStateResponse>

    /** The text kept at a temporary answer address. */
    @GET
    suspend fun dtbTempState(@Url url: String): Response<String>
}

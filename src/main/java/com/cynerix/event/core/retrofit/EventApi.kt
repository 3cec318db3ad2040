package com.cynerix.event.core.retrofit

import com.cynerix.event.core.retrofit.model.EventRequest
import com.cynerix.event.core.retrofit.model.EventResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The events endpoint: one batch of tracked events per call.
 */
internal interface EventApi {
    @POST("events")
    suspend fun sendEvents(@Body eventRequest: EventRequest): Response<EventResponse>
}

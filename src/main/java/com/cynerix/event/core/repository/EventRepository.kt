package com.cynerix.event.core.repository

import android.content.Context
import com.cynerix.event.core.db.entity.AnalyticsEvent
import com.cynerix.event.core.retrofit.model.EventRequest
import com.cynerix.event.core.retrofit.model.EventResponse
import retrofit2.Response

/**
 * Stored events and their upload.
 */
internal interface EventRepository {
    suspend fun sendEvents(eventRequest: EventRequest): Response<EventResponse>

    suspend fun fetchEvents(syncLimit: Int, instant: Boolean): List<AnalyticsEvent>

    suspend fun saveEvents(events: List<AnalyticsEvent>)

    suspend fun saveEvent(event: AnalyticsEvent)

    suspend fun deleteEvents(events: List<AnalyticsEvent>)

    companion object {
        @Volatile
        private var instance: EventRepository? = null

        @Synchronized
        fun getInstance(context: Context): EventRepository =
            instance ?: EventRepositoryImpl(context.applicationContext).also { instance = it }
    }
}

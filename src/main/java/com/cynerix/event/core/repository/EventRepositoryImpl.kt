/*
 * Repository that joins two sources: the Room EventDao for local storage and the Retrofit EventApi
 * for upload. Each method hands its arguments straight to one of them, so callers reach both
 * storing and sending through the one EventRepository interface.
 */
package com.cynerix.event.core.repository

import android.content.Context
import com.cynerix.event.core.retrofit.EventApi
import com.cynerix.event.core.db.Adda247EventDatabase
import com.cynerix.event.core.retrofit.NetworkClient
import com.cynerix.event.core.retrofit.model.EventRequest
import com.cynerix.event.core.retrofit.model.EventResponse
import com.cynerix.event.core.db.dao.EventDao
import com.cynerix.event.core.db.entity.AnalyticsEvent
import retrofit2.Response

internal class EventRepositoryImpl(context: Context) : EventRepository {
    /**
     * Both fields are lazy, so NetworkClient and the database are only set up on first use, not
     * when the repository is constructed.
     */
    private val api: EventApi by lazy {
        NetworkClient.api
    }
    private val eventDao: EventDao by lazy {
        Adda247EventDatabase.getDatabase(context).eventDao()
    }

    override suspend fun sendEvents(eventRequest: EventRequest): Response<EventResponse> {
        return api.sendEvents(
            eventRequest,
        )
    }

    override suspend fun fetchEvents(syncLimit: Int, instant: Boolean): List<AnalyticsEvent> {
        return eventDao.fetchEvents(syncLimit, instant)
    }

    override suspend fun saveEvents(events: List<AnalyticsEvent>) {
        // The DAO takes a vararg, so the list is spread into an array; an empty list passes zero
        // events.
        eventDao.insertEvents(*events.toTypedArray())
    }

    override suspend fun saveEvent(event: AnalyticsEvent) {
        eventDao.insertEvent(event)
    }

    override suspend fun deleteEvents(events: List<AnalyticsEvent>) {
        eventDao.deleteEvents(events)
    }
}

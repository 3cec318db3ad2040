package com.cynerix.event.core

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.cynerix.event.core.db.Adda247EventDatabase
import com.cynerix.event.core.db.entity.AnalyticsEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Events are stored in the event database, fetched oldest first (instant ones alone when asked),
 * and deleted after upload.
 */
@RunWith(RobolectricTestRunner::class)
class EventStoreTest {

    @Test
    fun storesFetchesAndDeletesEvents() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val db = Room.inMemoryDatabaseBuilder(context, Adda247EventDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.eventDao()
        dao.insertEvent(AnalyticsEvent(0, "quiz_start", "{\"id\":\"7\"}", "1", "l1", false))
        dao.insertEvents(
            AnalyticsEvent(0, "video_play", "{}", "2", "l2", true),
            AnalyticsEvent(0, "share", "{}", "3", "l3", false),
        )

        val all = dao.fetchEvents(10, false)
        assertEquals(listOf("quiz_start", "video_play", "share"), all.map { it.eventName })
        val instant = dao.fetchEvents(10, true)
        assertEquals(listOf("video_play"), instant.map { it.eventName })
        assertEquals(2, dao.fetchEvents(2, false).size)

        dao.deleteEvents(all.take(2))
        assertEquals(listOf("share"), dao.fetchEvents(10, false).map { it.eventName })
        dao.deleteEvents(dao.fetchEvents(10, false))
        assertTrue(dao.fetchEvents(10, false).isEmpty())
        db.close()
    }
}

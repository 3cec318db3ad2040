package com.cynerix.event.core

import android.app.Application
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cynerix.Host
import com.cynerix.event.core.analytics.AnalyticsController
import com.cynerix.stubserver.BackgroundRoutes
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.cynerix.event.core.db.Adda247EventDatabase
import com.cynerix.event.core.db.entity.AnalyticsEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Events are stored in the event database, fetched oldest first (instant ones alone when asked),
 * and deleted after upload.
 */
@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            Host.server()
        }
    }

    /** An event tracked through AnalyticsController is stored, its worker uploads the batch, and the row goes. */
    @Test
    fun aTrackedEventIsUploadedAndItsRowDeleted() = runBlocking {
        val app: Application = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        }
        AnalyticsController.trackEvent(app, "doubt_asked", mapOf("topic" to "t-9"), sendInstantly = true)

        val sent = { BackgroundRoutes.eventBatches().flatMap { it.getAsJsonArray("viewsInfo") }
            .map { it.asJsonObject }.filter { it.get("EVENT_ACTION").asString == "doubt_asked" } }
        val dao = Adda247EventDatabase.getDatabase(app).eventDao()
        for (i in 0 until 60) {
            if (sent().isNotEmpty() && dao.fetchEvents(10, false).isEmpty()) break
            Host.networkConnected()
            Host.idle()
        }
        assertEquals("t-9", sent().single().getAsJsonObject("EVENT_ATTRS").get("topic").asString)
        assertTrue(dao.fetchEvents(10, false).isEmpty())
    }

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

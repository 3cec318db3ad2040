package com.cynerix.event.core.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.cynerix.event.core.db.entity.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The implementation of [EventDao] that Room's compiler would generate (the build runs no
 * annotation processor), over the "Event" table of Adda247EventDatabase.
 */
class EventDaoImpl(private val db: RoomDatabase) : EventDao {

    override suspend fun insertEvent(event: AnalyticsEvent) {
        insertEvents(event)
    }

    override suspend fun insertEvents(vararg events: AnalyticsEvent) = withContext(Dispatchers.IO) {
        db.runInTransaction {
            val writable = db.openHelper.writableDatabase
            for (event in events) {
                val values = ContentValues()
                // id 0 lets SQLite pick the next row id, as autoGenerate does.
                if (event.id != 0) values.put("id", event.id)
                values.put("event_name", event.eventName)
                values.put("event_values", event.eventValues)
                values.put("event_g_time", event.eventGTime)
                values.put("event_l_time", event.eventLTime)
                values.put("instant", if (event.instant) 1 else 0)
                writable.insert("Event", SQLiteDatabase.CONFLICT_ABORT, values)
            }
        }
    }

    override suspend fun fetchEvents(limit: Int, instant: Boolean): List<AnalyticsEvent> = withContext(Dispatchers.IO) {
        val query = SimpleSQLiteQuery(
            "SELECT * FROM Event WHERE (? = 0 OR instant = 1) ORDER BY id LIMIT ?",
            arrayOf<Any>(if (instant) 1 else 0, limit),
        )
        val result = ArrayList<AnalyticsEvent>()
        db.query(query).use { cursor ->
            val id = cursor.getColumnIndexOrThrow("id")
            val name = cursor.getColumnIndexOrThrow("event_name")
            val values = cursor.getColumnIndexOrThrow("event_values")
            val gTime = cursor.getColumnIndexOrThrow("event_g_time")
            val lTime = cursor.getColumnIndexOrThrow("event_l_time")
            val inst = cursor.getColumnIndexOrThrow("instant")
            while (cursor.moveToNext()) {
                result.add(
                    AnalyticsEvent(
                        cursor.getInt(id),
                        cursor.getString(name),
                        cursor.getString(values),
                        cursor.getString(gTime),
                        cursor.getString(lTime),
                        cursor.getInt(inst) != 0,
                    ),
                )
            }
        }
        result
    }

    override suspend fun deleteEvents(events: List<AnalyticsEvent>) = withContext(Dispatchers.IO) {
        db.runInTransaction {
            val writable = db.openHelper.writableDatabase
            for (event in events) {
                writable.delete("Event", "id = ?", arrayOf<Any>(event.id))
            }
        }
    }

    companion object {
        @JvmStatic
        fun requiredConverters(): List<Class<*>> = emptyList()
    }
}

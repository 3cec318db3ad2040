package com.cynerix.modules.timeline.model

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql

/** The free live-class calendar (FreeLiveClassCalenderEntity) in GoldAddaDatabase. */
interface TimelineDao {
    fun insertAll(items: List<CalendarDateItem>)
    fun getAll(): List<CalendarDateItem>
    fun getByTimestamp(timestamp: Long): CalendarDateItem?

    /** Writes the day's selection; the number of rows changed. */
    fun update(item: CalendarDateItem): Int
}

class TimelineDaoImpl(private val db: RoomDatabase) : TimelineDao {
    private fun row(c: Cursor) = CalendarDateItem(
        c.getLong(c.getColumnIndexOrThrow("date")),
        c.getInt(c.getColumnIndexOrThrow("noOfVideos")),
        c.getInt(c.getColumnIndexOrThrow("isSelected")) != 0,
    )

    override fun insertAll(items: List<CalendarDateItem>) =
        RoomSql.replace(db, "FreeLiveClassCalenderEntity", items) {
            ContentValues().apply {
                put("date", it.date)
                put("noOfVideos", it.noOfVideos)
                put("isSelected", if (it.selected) 1 else 0)
            }
        }

    override fun getAll(): List<CalendarDateItem> =
        RoomSql.list(db, "SELECT * FROM FreeLiveClassCalenderEntity ORDER BY date", arrayOf(), ::row)

    override fun getByTimestamp(timestamp: Long): CalendarDateItem? =
        RoomSql.first(db, "SELECT * FROM FreeLiveClassCalenderEntity WHERE date = ?", arrayOf(timestamp), ::row)

    override fun update(item: CalendarDateItem): Int {
        val values = ContentValues().apply { put("isSelected", if (item.selected) 1 else 0) }
        val count = db.openHelper.writableDatabase.update(
            "FreeLiveClassCalenderEntity", android.database.sqlite.SQLiteDatabase.CONFLICT_NONE,
            values, "date = ?", arrayOf(item.date)
        )
        db.invalidationTracker.refreshVersionsAsync()
        return count
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

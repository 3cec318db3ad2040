package com.cynerix.modules.videos.pojos

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

/** The polls of recorded videos (RecordedVideosPollEntity, RecordedVideosPollOptionEntity) in GoldAddaDatabase. */
interface RecordedVideoPollsDao {

    /** The stored polls of a schedule (recorded class). */
    fun getPolls(externalScheduleId: String): List<PollItem>

    /** Stores a poll, replacing the row of the same schedule and poll id. */
    fun insertPoll(poll: PollItem)

    /** The stored options of one poll. */
    fun getPollEntries(externalScheduleId: String, pollId: Int): List<PollEntry>

    /** Stores options, replacing rows of the same schedule, poll and option id. */
    fun insertPollEntries(entries: List<PollEntry>)
}

class RecordedVideoPollsDaoImpl(private val db: RoomDatabase) : RecordedVideoPollsDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }

    override fun getPolls(externalScheduleId: String): List<PollItem> {
        val polls = mutableListOf<PollItem>()
        db.openHelper.readableDatabase.query(
            "SELECT externalScheduleId, pollId, pollDescription, timeout, timestamp, submitted FROM RecordedVideosPollEntity WHERE externalScheduleId = ?",
            arrayOf<Any?>(externalScheduleId)
        ).use { c ->
            while (c.moveToNext()) {
                polls.add(PollItem(c.getString(0), c.getInt(1), c.getString(2), c.stringOrNull(3),
                    if (c.isNull(4)) null else c.getLong(4), c.getInt(5) != 0))
            }
        }
        return polls
    }

    override fun insertPoll(poll: PollItem) {
        val values = ContentValues()
        values.put("externalScheduleId", poll.externalScheduleId)
        values.put("pollId", poll.pollId)
        values.put("pollDescription", poll.pollDescription)
        values.put("timeout", poll.timeout)
        values.put("timestamp", poll.startTime)
        values.put("submitted", if (poll.submitted) 1 else 0)
        db.openHelper.writableDatabase.insert("RecordedVideosPollEntity", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override fun getPollEntries(externalScheduleId: String, pollId: Int): List<PollEntry> {
        val entries = mutableListOf<PollEntry>()
        db.openHelper.readableDatabase.query(
            "SELECT externalScheduleId, pollId, optionId, optionName, optionResponseCount, optionResponsePercentage, optionCorrect, isSelected, submitted FROM RecordedVideosPollOptionEntity WHERE externalScheduleId = ? AND pollId = ? ORDER BY optionId",
            arrayOf<Any?>(externalScheduleId, pollId)
        ).use { c ->
            while (c.moveToNext()) {
                entries.add(PollEntry(c.getString(0), c.getInt(1), c.getInt(2), c.stringOrNull(3),
                    if (c.isNull(4)) null else c.getInt(4), if (c.isNull(5)) null else c.getInt(5),
                    c.getInt(6) != 0, c.getInt(7) != 0, c.getInt(8) != 0))
            }
        }
        return entries
    }

    override fun insertPollEntries(entries: List<PollEntry>) {
        val database = db.openHelper.writableDatabase
        for (entry in entries) {
            val values = ContentValues()
            values.put("externalScheduleId", entry.externalScheduleId)
            values.put("pollId", entry.pollId)
            values.put("optionId", entry.optionId)
            values.put("optionName", entry.optionName)
            values.put("optionResponseCount", entry.optionResponseCount)
            values.put("optionResponsePercentage", entry.optionResponsePercentage)
            values.put("optionCorrect", if (entry.optionCorrect) 1 else 0)
            values.put("isSelected", if (entry.isSelected) 1 else 0)
            values.put("submitted", if (entry.submitted) 1 else 0)
            database.insert("RecordedVideosPollOptionEntity", SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }

    private fun Cursor.stringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)
}

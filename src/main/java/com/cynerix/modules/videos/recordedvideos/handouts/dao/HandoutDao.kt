package com.cynerix.modules.videos.recordedvideos.handouts.dao

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import kotlinx.coroutines.flow.Flow

/** The handouts of recorded videos (HandoutsEntity) in GoldAddaDatabase. */
interface HandoutDao {
    /** The handouts of a channel, read again whenever the table changes. */
    fun getHandoutsFlow(channelId: String): Flow<List<HandoutItem>>

    fun getHandouts(channelId: String): List<HandoutItem>?

    fun getHandoutCount(channelId: String): Int

    fun getHandout(id: String, channelId: String): HandoutItem?

    /** Stores a handout, replacing the row of the same id. */
    fun insertHandout(item: HandoutItem)

    fun insertHandouts(items: List<HandoutItem>)

    /** Sets the progress of the handout whose download has that id. */
    fun updateDownloadingProgress(progress: Int, downloadingId: Long)

    /** Sets the progress and download id of the handout with that id. */
    fun updateDownloadingProgressByTag(tag: String, progress: Int, downloadingId: Long)
}

class HandoutDaoImpl(private val db: RoomDatabase) : HandoutDao {
    companion object {
        private const val TABLE = "HandoutsEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }

    private fun row(c: android.database.Cursor) = HandoutItem(
        c.str("fileId") ?: "", c.str("channelId") ?: "", c.str("fileName") ?: "", c.str("fileUrl") ?: "",
        c.int("downloadingProgress"), c.long("downloadingId")
    )

    override fun getHandoutsFlow(channelId: String): Flow<List<HandoutItem>> =
        RoomSql.flow(db, arrayOf(TABLE)) { getHandouts(channelId) }

    override fun getHandouts(channelId: String): List<HandoutItem> =
        RoomSql.list(db, "SELECT * FROM HandoutsEntity WHERE channelId = ?", arrayOf(channelId), ::row)

    override fun getHandoutCount(channelId: String): Int =
        RoomSql.count(db, "SELECT COUNT(*) FROM HandoutsEntity WHERE channelId = ?", arrayOf(channelId))

    override fun getHandout(id: String, channelId: String): HandoutItem? =
        RoomSql.first(db, "SELECT * FROM HandoutsEntity WHERE fileId = ? AND channelId = ?", arrayOf(id, channelId), ::row)

    override fun insertHandout(item: HandoutItem) = insertHandouts(listOf(item))

    override fun insertHandouts(items: List<HandoutItem>) = RoomSql.replace(db, TABLE, items) {
        ContentValues().apply {
            put("fileId", it.id)
            put("channelId", it.channelId)
            put("fileName", it.fileName)
            put("fileUrl", it.url)
            put("downloadingProgress", it.progress)
            put("downloadingId", it.downloadId)
        }
    }

    override fun updateDownloadingProgress(progress: Int, downloadingId: Long) =
        RoomSql.exec(db, "UPDATE HandoutsEntity SET downloadingProgress = ? WHERE downloadingId = ?", arrayOf(progress, downloadingId))

    override fun updateDownloadingProgressByTag(tag: String, progress: Int, downloadingId: Long) =
        RoomSql.exec(db, "UPDATE HandoutsEntity SET downloadingProgress = ?, downloadingId = ? WHERE fileId = ?",
            arrayOf(progress, downloadingId, tag))
}

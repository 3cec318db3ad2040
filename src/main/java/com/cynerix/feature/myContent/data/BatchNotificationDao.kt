package com.cynerix.feature.myContent.data

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql

/** The batch announcements (BatchNotificationEntity) in GoldAddaDatabase. */
interface BatchNotificationDao {
    /** A package's announcements, newest first. */
    fun getBatchNotifications(packageId: Int): PagingSource<Int, BatchNotificationEntry>

    fun insertAll(entries: List<BatchNotificationEntry>)

    /** Marks announcement [id] of package [batchId] read or unread. */
    fun updateBookmark(isRead: Boolean, id: Int, batchId: Int)
}

class BatchNotificationDaoImpl(private val db: RoomDatabase) : BatchNotificationDao {
    private val tables = arrayOf(TABLE)

    override fun getBatchNotifications(packageId: Int): PagingSource<Int, BatchNotificationEntry> =
        RoomSql.paging(db, tables, "SELECT * FROM $TABLE WHERE packageId = ? ORDER BY createdAt DESC", arrayOf(packageId), BatchNotificationEntry::from)

    override fun insertAll(entries: List<BatchNotificationEntry>) = RoomSql.replace(db, TABLE, entries) { it.toValues() }

    override fun updateBookmark(isRead: Boolean, id: Int, batchId: Int) =
        RoomSql.exec(db, "UPDATE $TABLE SET isRead = ? WHERE notificationId = ? AND packageId = ?", arrayOf(isRead, id, batchId))

    companion object {
        private const val TABLE = "BatchNotificationEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

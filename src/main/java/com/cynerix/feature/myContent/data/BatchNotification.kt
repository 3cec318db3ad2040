package com.cynerix.feature.myContent.data

import android.content.ContentValues
import android.database.Cursor
import com.cynerix.modules.gold.shared.io.db.RoomSql.bool
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.intOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.longOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.str

/** A row of the batch announcements table (BatchNotificationEntity) in GoldAddaDatabase. */
data class BatchNotificationEntry(
    val notificationId: Int,
    val title: String?,
    val message: String?,
    val deeplink: String?,
    val packageId: Int?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val isRead: Boolean,
) {
    fun toValues() = ContentValues().apply {
        put("notificationId", notificationId)
        put("title", title)
        put("message", message)
        put("deeplink", deeplink)
        put("packageId", packageId)
        put("createdAt", createdAt)
        put("updatedAt", updatedAt)
        put("isRead", isRead)
    }

    companion object {
        fun from(c: Cursor) = BatchNotificationEntry(
            c.int("notificationId"), c.str("title"), c.str("message"), c.str("deeplink"), c.intOrNull("packageId"),
            c.longOrNull("createdAt"), c.longOrNull("updatedAt"), c.bool("isRead"),
        )
    }
}

/** A row of the batch announcements list: a date header ([date]) or, as [BatchNotification], an announcement. */
open class BatchNotificationEntity(val date: String? = null)

/** One announcement of a batch as the list shows it. */
class BatchNotification(
    val id: Int,
    val sectionId: Int?,
    val title: String?,
    val content: String?,
    val url: String?,
    val timestamp: Long?,
    val isRead: Boolean,
) : BatchNotificationEntity() {
    var formattedTime: String? = null
}

/** Server announcements to rows of the package's table. */
class BatchNotificationMapper {
    fun listItemsToListItemDbEntity(items: List<BatchNotificationDto>, packageId: Int) = items.map {
        BatchNotificationEntry(it.id, it.title, it.message, it.deeplink, packageId, it.createdAt, it.updatedAt, it.read)
    }
}

/** Table rows to list announcements. */
class BatchNotificationDbMapper {
    fun map(entry: BatchNotificationEntry) = BatchNotification(
        entry.notificationId, entry.packageId, entry.title, entry.message, entry.deeplink,
        entry.createdAt, entry.isRead,
    )
}

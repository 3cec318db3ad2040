package com.cynerix.modules.search.content.db

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.search.content.db.content.ContentEntity
import com.cynerix.modules.search.content.db.content.ContentLink
import com.cynerix.modules.search.content.db.filter.FilterEntry
import com.cynerix.modules.search.content.repo.model.FilterItem
import java.text.SimpleDateFormat
import java.util.Locale

/** The searchable content cache (Content, ContentCategoryMapping, ContentFilter, ContentFilterMapping) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface ContentDao {
    /** Stores a synced page in one transaction: the items with their categories and filters; expired items (and so their mappings) are removed. */
    fun saveAll(
        contentItems: List<ContentEntity>,
        contentLinks: List<ContentLink>,
        filterItems: List<FilterItem>,
        filterEntries: List<FilterEntry>,
        expiredItems: List<ContentEntity>,
    )
}

class ContentDaoImpl(private val db: RoomDatabase) : ContentDao {

    override fun saveAll(
        contentItems: List<ContentEntity>,
        contentLinks: List<ContentLink>,
        filterItems: List<FilterItem>,
        filterEntries: List<FilterEntry>,
        expiredItems: List<ContentEntity>,
    ) = db.runInTransaction(Runnable {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        RoomSql.replace(db, "Content", contentItems) { e ->
            ContentValues().apply {
                put("id", e.contentId)
                put("orderId", e.orderId)
                put("parentId", e.parentId)
                put("categoryId", e.categoryId)
                put("deleted", e.deleted)
                put("updatedAt", e.updatedAt?.let { date.format(it) })
                put("expiryAt", e.expiryAt?.let { date.format(it) })
                put("title", e._titleHttp)
                put("imgUrl", e._imgUrlHttp)
            }
        }
        RoomSql.replace(db, "ContentCategoryMapping", contentLinks) { e ->
            ContentValues().apply {
                put("contentId", e.contentId)
                put("orderId", e.orderId)
                put("subCategoryId", e.categoryId)
            }
        }
        RoomSql.replace(db, "ContentFilter", filterItems) { e ->
            ContentValues().apply {
                put("id", e.id)
                put("filterTypeId", e.mapId)
                put("name", e.name ?: "")
            }
        }
        RoomSql.replace(db, "ContentFilterMapping", filterEntries) { e ->
            ContentValues().apply {
                put("id", e.id)
                put("filterTypeId", e.filterTypeId)
                put("orderId", e.orderId)
                put("contentId", e.contentId)
            }
        }
        expiredItems.forEach {
            val key = arrayOf<Any?>(it.contentId, it.orderId)
            RoomSql.exec(db, "DELETE FROM ContentCategoryMapping WHERE contentId = ? AND orderId = ?", key)
            RoomSql.exec(db, "DELETE FROM ContentFilterMapping WHERE contentId = ? AND orderId = ?", key)
            RoomSql.exec(db, "DELETE FROM Content WHERE id = ? AND orderId = ?", key)
        }
    })

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

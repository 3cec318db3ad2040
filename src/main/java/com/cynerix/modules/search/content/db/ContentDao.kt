package com.cynerix.modules.search.content.db

import androidx.room.RoomDatabase

/** The searchable content cache (Content, ContentCategoryMapping, ContentFilter, ContentFilterMapping) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface ContentDao

class ContentDaoImpl(private val db: RoomDatabase) : ContentDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
